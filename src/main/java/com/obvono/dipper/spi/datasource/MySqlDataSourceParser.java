/*
 * Supplies the MySQL driver name and URL rule to the shared pool-building logic, and tolerates a
 * number of connection failures before discarding a pool. getUrlByDbName normalizes the request's
 * connect URL. onGetConnectionFailure uses the proxy's error count to decide when to evict and
 * close the pool. A lazily created singleton is available through getInstance.
 */
package com.obvono.dipper.spi.datasource;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.spi.config.DataSourceConfig;
import com.zaxxer.hikari.HikariDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySqlDataSourceParser extends AbstractDataSourceParser {

    private static final Logger log = LoggerFactory.getLogger(MySqlDataSourceParser.class);

    private static final String PREFIX = "jdbc:mysql://";

    private static final String SEPARATION = "/";

    private static final String driver = "com.mysql.jdbc.Driver";

    private static volatile DataSourceParser dataSourceParser = null;

    /**
     * Loads the driver class so that it registers itself; a missing class is logged and not
     * thrown.
     */
    private static final void autoRegisterDriver() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            logger.error("自动加载驱动失败，当前驱动名为：{}", "com.mysql.jdbc.Driver");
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

        log.debug("Mysql 处理连接Url: {}", baseUrl);

        // 1. 去掉jdbc:mysql://前缀
        // mysql(jdbc:mysql://localhost:3306/FTV2)
        if (baseUrl.startsWith(PREFIX)) {
            baseUrl = baseUrl.substring(PREFIX.length());
        }
        //去掉最后的"/dbName"字符,已带其他路径时直接拼上前缀返回
        if (baseUrl.endsWith(SEPARATION + dbName)) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - (dbName.length() + 1));
        }
        else if (baseUrl.contains(SEPARATION)) {
            return String.format("%s%s", PREFIX, baseUrl);
        }

        return String.format("%s%s/%s", PREFIX, baseUrl, dbName);
    }


    @Override
    protected void onGetConnectionFailure(DataSourceProxy dataSourceProxy) {
        // The cast holds because doParse builds a HikariDataSource and the proxy keeps that
        // instance.
        HikariDataSource dataSource = (HikariDataSource) dataSourceProxy.getDataSource();

        int maxErrorNum = DataSourceConfig.DEFAULT_MAX_ERROR;

        // Below the threshold the pool stays cached and usable; at or above it the entry is
        // evicted and the pool closed.
        if (dataSourceProxy.getErrorCount() >= maxErrorNum) {
            logger.warn("由于datasource获取连接失败次数超过{}次,开始销毁缓存和本连接池示例", maxErrorNum);
            super.onGetConnectionFailure(dataSourceProxy);
            dataSource.close();
        }

    }

    /**
     * 获取解析器单例
     *
     * @return 解析器单例
     */

    public static DataSourceParser getInstance() {
        // Double-checked locking: the volatile field publishes the instance to other threads, and
        // the lock on AbstractDataSourceParser.class lets only one thread create it.
        if (null == dataSourceParser) {
            synchronized (AbstractDataSourceParser.class) {
                if (dataSourceParser == null) {
                    dataSourceParser = new MySqlDataSourceParser();
                }
            }
        }
        return dataSourceParser;
    }


}
