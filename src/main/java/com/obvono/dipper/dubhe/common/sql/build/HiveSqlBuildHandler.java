/*
 * Builds a Hive CREATE TABLE IF NOT EXISTS statement from a TableStructureVO. Fields are split
 * into regular and partition columns, partition columns are ordered by level, generic types are
 * mapped to Hive types, names are quoted with backticks and comments are escaped. The DDL always
 * ends with a fixed table comment and STORED AS PARQUET, and it is returned through
 * Base64Util.encoder.
 */
package com.obvono.dipper.dubhe.common.sql.build;

import com.obvono.common.exception.BizException;
import com.obvono.common.util.Base64Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HiveSqlBuildHandler implements SqlBuildHandler {
    @Override
    public String buildSqlSource(TableStructureVO tableStructureVO) throws Exception {

        List<TableFieldStructureVO> tableFieldStructureVOList = tableStructureVO.getTableFields();

        List<TableFieldStructureVO> normalFields = new ArrayList<TableFieldStructureVO>();
        List<TableFieldStructureVO> partitionFields = new ArrayList<TableFieldStructureVO>();

        if (CollectionUtils.isNotEmpty(tableFieldStructureVOList)) {

            // 把分区字段和普通字段分离
            for (TableFieldStructureVO tableFieldStructureVO : tableFieldStructureVOList) {
                // Only a partedField of exactly 1 marks a partition column. A null or any other
                // value makes a regular column.
                if (tableFieldStructureVO.getPartedField() != null && tableFieldStructureVO.getPartedField() == 1) {
                    partitionFields.add(tableFieldStructureVO);
                } else {
                    normalFields.add(tableFieldStructureVO);
                }
            }

            // 分区字段按分区层级升序排列
            Collections.sort(partitionFields, new Comparator<TableFieldStructureVO>() {
                @Override
                public int compare(TableFieldStructureVO o1, TableFieldStructureVO o2) {
                    // Orders partition columns by ascending partedLevel, so levels 3, 1, 2 come
                    // out as 1, 2, 3. That order becomes the PARTITIONED BY order.
                    // Collections.sort is stable, so equal levels keep their input order.
                    if (o1.getPartedLevel() > o2.getPartedLevel()) {
                        return 1;
                    }
                    if (o1.getPartedLevel() < o2.getPartedLevel()) {
                        return -1;
                    }
                    if (o1.getPartedLevel().equals(o2.getPartedLevel())) {
                        return 0;
                    }
                    return 0;
                }
            });

            // create table sql

            StringBuilder stringBuilder = new StringBuilder("");
            // Lower-cases the whole table name, then backticks each dot-separated part: "DB.T"
            // becomes `db`.`t`.
            stringBuilder.append(" CREATE TABLE IF NOT EXISTS " + quoteTableName(tableStructureVO.getTableName().toLowerCase()) + " (");

            // 普通字段
            for (int i = 0; i < normalFields.size(); i++) {
                TableFieldStructureVO normalField = normalFields.get(i);
                String fieldType = normalField.getFieldType();

                // 通用数据类型映射到Hive类型
                if (StringUtils.equalsIgnoreCase("long", fieldType)) {
                    // Maps "long" to bigint in any letter case. The checks below turn any type
                    // containing "char", such as varchar or nchar, into string. Other types such
                    // as int or double pass through unchanged.
                    fieldType = "bigint";
                }
                if (fieldType.toLowerCase().contains("char")) {
                    fieldType = "string";
                }
                if (fieldType.toLowerCase().contains("varchar")) {
                    fieldType = "string";
                }

                // Writes each column as `name` type comment '...', with the name lower-cased and
                // the description escaped. A null description is written as the text null.
                stringBuilder.append(" " + quoteIdentifier(normalField.getFieldName().toLowerCase()) + " " + fieldType + " comment '" + escapeLiteral(normalField.getDescr()) + "' ");
                // The comma goes between entries only, so the last column is not followed by one.
                if (i < normalFields.size() - 1) {
                    stringBuilder.append(", ");
                }
            }

            stringBuilder.append(") ");

            // 添加表说明
            stringBuilder.append(" COMMENT '自动建表'");

            // 分区字段
            if (CollectionUtils.isNotEmpty(partitionFields)) {
                // Added only when partition columns exist. In Hive a partition column is declared
                // only here, which is why those columns were kept out of the column list.
                stringBuilder.append(" PARTITIONED BY (");
                for (int i = 0; i < partitionFields.size(); i++) {
                    TableFieldStructureVO partitionField = partitionFields.get(i);
                    String fieldType = partitionField.getFieldType();

                    // 通用数据类型映射到Hive类型
                    if (StringUtils.equalsIgnoreCase("long", fieldType)) {
                        fieldType = "bigint";
                    }
                    if (fieldType.toLowerCase().contains("char")) {
                        fieldType = "string";
                    }
                    if (fieldType.toLowerCase().contains("varchar")) {
                        fieldType = "string";
                    }

                    stringBuilder.append(" " + quoteIdentifier(partitionField.getFieldName().toLowerCase()) + " " + fieldType + "  comment '" + escapeLiteral(partitionField.getDescr()) + "' ");
                    if (i < partitionFields.size() - 1) {
                        stringBuilder.append(", ");
                    }
                }
                stringBuilder.append(")");
            }

            // 存储格式, 目前固定使用 parquet
            stringBuilder.append(" STORED AS PARQUET");

            // Encodes the finished DDL through Base64Util.encoder, so callers must decode the
            // returned string before running it.
            return Base64Util.encoder(stringBuilder.toString());
        } else {
            // A null or empty field list aborts with a BizException, and no DDL is produced.
            throw new BizException("表字段信息为空");
        }
    }

    private static String quoteIdentifier(String name) {
        // Doubles any embedded backtick and wraps the name in backticks: a`b becomes `a``b`.
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    private static String quoteTableName(String tableName) {
        // The -1 limit keeps empty trailing parts, so "db." yields `db`.`` rather than dropping
        // the dot.
        String[] parts = tableName.split("\\.", -1);
        StringBuilder quoted = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                quoted.append(".");
            }
            quoted.append(quoteIdentifier(parts[i]));
        }
        return quoted.toString();
    }

    private static String escapeLiteral(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
