/*
 * Returns a new JdbcTemplateExecutor over the given DataSource on each call.
 */
package com.obvono.dipper.spi.datasource;

import javax.sql.DataSource;

public class SqlExecutorFactory {

    public static SqlExecutor getDefaultSqlExecutor(DataSource dataSource) {
        return new JdbcTemplateExecutor(dataSource);
    }

}
