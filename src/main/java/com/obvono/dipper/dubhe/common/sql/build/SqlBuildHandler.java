/*
 * Defines one operation: turning a table structure into DDL text.
 */
package com.obvono.dipper.dubhe.common.sql.build;

public interface SqlBuildHandler {
    String buildSqlSource(TableStructureVO tableStructureVO) throws Exception;
}
