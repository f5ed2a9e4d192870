package com.obvono.dipper.dubhe.common.sql.build;

public class SqlBuildUtils {

    /**
     * Selects the builder from the table's storage type, then returns that builder's DDL for the
     * same structure.
     */
    public static String buildDDLSql(TableStructureVO tableStructureVO) throws Exception {
        SqlBuildHandler sqlBuildHandler = SqlBuildFactory.createBuilder(tableStructureVO.getStorageType());
        return sqlBuildHandler.buildSqlSource(tableStructureVO);
    }
}
