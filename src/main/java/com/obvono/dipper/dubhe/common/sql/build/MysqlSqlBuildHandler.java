/*
 * Builds a MySQL CREATE TABLE IF NOT EXISTS statement in which every field becomes a regular
 * column. Generic types are mapped to MySQL types, names are escaped for backticks and comments
 * are escaped for string literals. The statement is returned through Base64Util.encoder, and a
 * missing or empty field list raises a BizException.
 */
package com.obvono.dipper.dubhe.common.sql.build;

import com.obvono.common.exception.BizException;
import com.obvono.common.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class MysqlSqlBuildHandler implements SqlBuildHandler {
    @Override
    public String buildSqlSource(TableStructureVO tableStructureVO) throws Exception {

        List<TableFieldStructureVO> tableFieldStructureVOList = tableStructureVO.getTableFields();

        List<TableFieldStructureVO> normalFields = new ArrayList<TableFieldStructureVO>();

        if (CollectionUtils.isNotEmpty(tableFieldStructureVOList)) {

            // 所有字段均作为普通字段
            for (TableFieldStructureVO tableFieldStructureVO : tableFieldStructureVOList) {
                normalFields.add(tableFieldStructureVO);
            }

            // create table sql

            StringBuilder stringBuilder = new StringBuilder("");
            // The table name keeps its case; only backticks inside it are doubled, and the
            // enclosing backticks are written here.
            stringBuilder.append(" CREATE TABLE IF NOT EXISTS `" + escapeIdentifier(tableStructureVO.getTableName()) + "` (");

            // 普通字段
            for (int i = 0; i < normalFields.size(); i++) {
                TableFieldStructureVO normalField = normalFields.get(i);
                String fieldType = normalField.getFieldType();

                // 通用数据类型映射到MySQL类型
                if (StringUtils.equalsIgnoreCase("string", fieldType)) {
                    // Only exact, case-insensitive matches are mapped: "string" and "varchar"
                    // become varchar(50), and "long" becomes bigint. A type such as "varchar(20)"
                    // or "int" is used as given.
                    fieldType = "varchar(50)";
                }
                if (StringUtils.equalsIgnoreCase("varchar", fieldType)) {
                    fieldType = "varchar(50)";
                }
                if (StringUtils.equalsIgnoreCase("long", fieldType)) {
                    fieldType = "bigint";
                }

                // A null description becomes the text null through String.valueOf.
                stringBuilder.append(" `" + escapeIdentifier(normalField.getFieldName()) + "` " + fieldType + " comment '" + escapeLiteral(normalField.getDescr()) + "' ");
                if (i < normalFields.size() - 1) {
                    stringBuilder.append(", ");
                }
            }

            // Ends with a fixed table comment and a terminating semicolon.
            stringBuilder.append(") COMMENT='自动建表';");

            return Base64Util.encoder(stringBuilder.toString());
        } else {
            throw new BizException("表子段信息为空");
        }
    }

    private static String escapeIdentifier(String name) {
        // Only doubles backticks, for example a`b becomes a``b, because the caller adds the
        // enclosing ones.
        return String.valueOf(name).replace("`", "``");
    }

    private static String escapeLiteral(String value) {
        // Doubles single quotes in MySQL style, so it's becomes it''s. Backslashes are doubled
        // first.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }
}
