/*
 * Builds PostgreSQL JDBC urls from a connect request and hands out one lazily created parser
 * instance. Urls given with the Greenplum prefix are rewritten to the postgresql prefix.
 */
package com.obvono.dipper.spi.datasource;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;

/**
 * Without an onGetConnectionFailure override, a single failed getConnection evicts the pool.
 */
public class PostgresqlDataSourceParser extends AbstractDataSourceParser {

    private static final String PREFIX = "jdbc:postgresql://";

    private static final String GREEN_PLUM_PREFIX = "jdbc:pivotal:greenplum://";

    private static final String SEPARATION = "/";

    private static final String driver = "org.postgresql.Driver";

    private static volatile DataSourceParser dataSourceParser = null;

    private static final void autoRegisterDriver() {
        try {
            Class.forName("org.postgresql.Driver");
        } catch (ClassNotFoundException e) {
            logger.error("自动加载驱动失败，当前驱动名为：{}", "org.postgresql.Driver");
        }
    }


    @Override
    public String getDriver() {
        return driver;
    }


    @Override
    public String getUrlByDbName(ConnectReq dto) {
        // 如果dbName已拼接在connectUrl上,先去掉dbName
        String baseUrl = dto.getConnectUrl();

        String dbName = dto.getDbName();

        // 1. 去掉jdbc:postgresql://前缀
        // postgis(jdbc:postgresql://ip:port/database)
        if (baseUrl.startsWith(PREFIX)) {
            baseUrl = baseUrl.substring(PREFIX.length());
        }
        //兼容greenplum
        if (baseUrl.startsWith(GREEN_PLUM_PREFIX)) {
            // This runs after the postgresql strip, so a url with either prefix ends up
            // prefix-free.
            baseUrl = baseUrl.substring(GREEN_PLUM_PREFIX.length());
        }

        //去掉最后的"/dbName"字符,已带其他路径时直接拼上前缀返回
        if (baseUrl.endsWith(SEPARATION + dbName)) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - (dbName.length() + 1));
        } else if (baseUrl.contains(SEPARATION)) {
            return String.format("%s%s", PREFIX, baseUrl);
        }

        // A url with no path, such as "ip:5432", gets "/" and dbName appended.
        return String.format("%s%s/%s", PREFIX, baseUrl, dbName);

    }


    /**
     * 获取解析器单例
     *
     * @return 解析器单例
     */

    public static DataSourceParser getInstance() {
        if (null == dataSourceParser) {
            // The lock is shared with the other parsers' getInstance methods.
            synchronized (AbstractDataSourceParser.class) {
                if (dataSourceParser == null) {
                    dataSourceParser = new PostgresqlDataSourceParser();
                }
            }
        }
        return dataSourceParser;
    }


}
