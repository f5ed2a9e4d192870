/*
 * Checks the CREATE TABLE text that SqlBuildUtils builds from a table description; the result
 * comes back Base64-encoded and is decoded before comparison. Storage type 1 gives a MySQL-style
 * table with a table comment, 4 gives a Hive table stored as Parquet, and 2 is refused with
 * BizException.
 */
package com.obvono.dipper.dubhe.common.sql.build;

import static org.junit.Assert.assertEquals;

import com.obvono.common.exception.BizException;
import com.obvono.common.util.Base64Util;

import java.util.Arrays;

import org.junit.Test;

public class SqlBuildUtilsTest {

    /**
     * Builds one column. A non-null partLevel marks it as a partition column and sets its place
     * among the partitions.
     */
    private static TableFieldStructureVO field(String name, String type, String descr, Integer partLevel) {
        TableFieldStructureVO field = new TableFieldStructureVO();
        field.setFieldName(name);
        field.setFieldType(type);
        field.setDescr(descr);
        if (partLevel != null) {
            field.setPartedField(1);
            field.setPartedLevel(partLevel);
        }
        return field;
    }

    /**
     * Wraps the columns into a table description with the given storage type code.
     */
    private static TableStructureVO table(String name, int storageType, TableFieldStructureVO... fields) {
        TableStructureVO table = new TableStructureVO();
        table.setTableName(name);
        table.setStorageType(storageType);
        table.setTableFields(Arrays.asList(fields));
        return table;
    }

    @Test
    public void buildsMysqlTable() throws Exception {
        String sql = Base64Util.decoder(SqlBuildUtils.buildDDLSql(table("t_user", 1,
                field("id", "long", "pk", null), field("name", "string", "it's", null))));
        // Type long maps to bigint and string maps to varchar(50), and the single quote inside a
        // column comment is doubled.
        assertEquals(" CREATE TABLE IF NOT EXISTS `t_user` ( `id` bigint comment 'pk' ,  `name` varchar(50) comment 'it''s' )"
                + " COMMENT='自动建表';", sql);
    }

    @Test
    public void buildsHiveTableWithOrderedPartitions() throws Exception {
        // Names are lower-cased and a dotted name is quoted part by part. Partition columns leave
        // the column list, are ordered by level (dt before hr) and are typed string even when
        // declared varchar.
        String sql = Base64Util.decoder(SqlBuildUtils.buildDDLSql(table("DB.T", 4,
                field("hr", "varchar", "hour", 2), field("Id", "long", "pk", null), field("dt", "string", "day", 1))));
        assertEquals(" CREATE TABLE IF NOT EXISTS `db`.`t` ( `id` bigint comment 'pk' )  COMMENT '自动建表' PARTITIONED BY ( `dt` string  comment 'day' , "
                + " `hr` string  comment 'hour' ) STORED AS PARQUET", sql);
    }

    @Test(expected = BizException.class)
    public void refusesOtherStorage() throws Exception {
        SqlBuildUtils.buildDDLSql(table("t", 2, field("id", "long", "pk", null)));
    }
}
