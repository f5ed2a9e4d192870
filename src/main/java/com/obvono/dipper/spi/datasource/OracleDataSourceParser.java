/*
 * Turns a connect request into an Oracle thin JDBC url and hands out one lazily created parser
 * instance, while pool building and caching come from the base class. A failed getConnection keeps
 * the cached pool until the consecutive failure count reaches DataSourceConfig.DEFAULT_MAX_ERROR;
 * then the pool is invalidated from the shared cache and closed.
 */
package com.obvono.dipper.spi.datasource;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.spi.config.DataSourceConfig;
import com.zaxxer.hikari.HikariDataSource;

public class OracleDataSourceParser extends AbstractDataSourceParser {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    private static final String SERVICE_NAME_PREFIX = "jdbc:oracle:thin:@//";

    private static final String SEPARATION = "/";

    private static final String driver = "oracle.jdbc.OracleDriver";


    private static final void autoRegisterDriver() {
        try {
            Class.forName("oracle.jdbc.OracleDriver");
        } catch (ClassNotFoundException e) {
            logger.error("自动加载驱动失败，当前驱动名为：{}", "oracle.jdbc.OracleDriver");
        }
    }

    @Override
    public String getDriver() {
        return driver;
    }

    /**
     * A connect type of 0 selects the SID form.
     */
    private static final Integer CONNECT_DATA_TYPE_SID = 0;

    private static volatile DataSourceParser dataSourceParser = null;

    @Override
    public String getUrlByDbName(ConnectReq dto) {
        logger.info("Oracle 处理连接Url: {}", dto.getConnectUrl());

        String baseUrl = dto.getConnectUrl();

        // 1. 已带jdbc:oracle:thin:@前缀的Url直接返回
        // oracle(jdbc:oracle:thin:@ip:port:mldn),oracle(jdbc:oracle:thin:@//ip:port/mldn)
        if (baseUrl.startsWith(PREFIX) || baseUrl.startsWith(SERVICE_NAME_PREFIX)) {
            return baseUrl;
        }
        // 如果connectDataType值是0或空，则是默认是走SID的方式连接 ,SERVICE_NAME连接(ip:port/servicename),SID连接(ip:port:sid),
        boolean connectWithSid = null == dto.getConnectDataType()
                || dto.getConnectDataType().equals(CONNECT_DATA_TYPE_SID);

        // A null or 0 connect type picks the SID form, e.g. "ip:1521" with dbName "orcl" gives
        // "jdbc:oracle:thin:@ip:1521:orcl".
        if (connectWithSid) {
            return String.format("%s%s:%s", PREFIX, baseUrl, dto.getDbName());
        }

        // Any other connect type picks the service-name form, giving
        // "jdbc:oracle:thin:@//ip:1521/orcl" for the same input.
        return String.format("%s%s/%s", SERVICE_NAME_PREFIX, baseUrl, dto.getDbName());

    }

    @Override
    protected void onGetConnectionFailure(DataSourceProxy dataSourceProxy) {
        HikariDataSource dataSource = (HikariDataSource) dataSourceProxy.getDataSource();

        // The third consecutive failure evicts the pool from the cache and closes it; earlier
        // failures keep it.
        int maxErrorNum = DataSourceConfig.DEFAULT_MAX_ERROR;

        // The proxy increments errorCount before calling this hook, so the count includes the
        // current failure.
        if (dataSourceProxy.getErrorCount() >= maxErrorNum) {
            logger.warn("由于datasource获取连接失败次数超过{}次,开始销毁缓存和本连接池示例", maxErrorNum);
            super.onGetConnectionFailure(dataSourceProxy);
            // This closes the Hikari pool directly rather than through the proxy.
            dataSource.close();
        }

    }

    /**
     * 获取解析器单例
     *
     * @return 解析器单例
     */

    public static DataSourceParser getInstance() {
        if (null == dataSourceParser) {
            // The lock is the base class, so every parser's getInstance shares it.
            synchronized (AbstractDataSourceParser.class) {
                if (dataSourceParser == null) {
                    dataSourceParser = new OracleDataSourceParser();
                }
            }
        }
        return dataSourceParser;
    }


}
