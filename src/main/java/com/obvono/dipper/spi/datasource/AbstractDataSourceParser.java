/*
 * Builds pooled JDBC data sources for connection requests and shares them through one static
 * cache. buildDatasource decrypts the password, asks the subclass for the driver and final URL,
 * and looks up a key made of URL, user and password. On a miss, doParse creates a Hikari pool and
 * proxy wraps it in a DataSourceProxy. The proxy counts failed no-argument getConnection calls and
 * passes each failure to onGetConnectionFailure, which by default evicts the entry. Evicted or
 * expired entries are closed by the cache's removal listener.
 */
package com.obvono.dipper.spi.datasource;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.spi.config.DataSourceConfig;
import com.obvono.wolf.utils.BlowfishUtils;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.Closeable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDataSourceParser<T extends ConnectReq> implements DataSourceParser<T> {

    protected static final Logger logger = LoggerFactory.getLogger(AbstractDataSourceParser.class);

    /**
     * Minutes an entry may go unused before the cache expires it and the listener closes its pool.
     */
    private static final int SESSION_TIMEOUT = 5;

    /**
     * Beyond this many cached pools the cache evicts entries, and each evicted pool is closed by
     * the listener.
     */
    private static final int SESSION_CACHE_SIZE = 50;

    @Override
    public DataSource buildDatasource(T dto) {
        String userName = dto.getUserName();
        String password = decodeBlowFish(dto.getPassword());
        String realUrl = getUrlByDbName(dto);
        logger.info("此次连接Url信息为: {}", realUrl);
        // The decrypted password is part of the key, so the same URL and user with a different
        // password get a separate pool.
        String key = getCacheKey(realUrl, userName, password);
        try {
            // Guava runs the loader only on a miss, and concurrent callers with the same key wait
            // for that one load, so each distinct key yields one pool until it leaves the cache.
            return sessionCache.get(key, () -> proxy(doParse(getDriver(), realUrl, userName, password), key));
        } catch (ExecutionException e) {
            logger.error("获取数据源失败: {}", ExceptionUtils.getStackTrace(e));
            throw new InnerException("获取数据源失败: " + ExceptionUtils.getStackTrace(e));
        }

    }

    /**
     * 数据源密码解密
     *
     * @param decodePassword 待解密的密码
     * @return 解密后的密码
     */
    protected String decodeBlowFish(String decodePassword) {
        // Null or empty input is returned unchanged, so sources without a password skip
        // decryption.
        if (StringUtils.isEmpty(decodePassword)) {
            return decodePassword;
        }
        return BlowfishUtils.decryptBlowfish(decodePassword, SecretKeyEnum.DATA_SOURCE_KEY.getScertKey());
    }

    public abstract String getDriver();

    public abstract String getUrlByDbName(T dto);

    /**
     * Static, so every parser subclass and instance shares these pools; a key built by one parser
     * is served to any other parser that asks with the same URL, user and password.
     */
    private static Cache<String, DataSource> sessionCache = CacheBuilder.newBuilder()
            .maximumSize(SESSION_CACHE_SIZE)
            .expireAfterAccess(SESSION_TIMEOUT, TimeUnit.MINUTES)
            .removalListener(notification -> {
                logger.debug("因为{}原因移除session缓存:{}", notification.getCause(),
                        maskCacheKey(notification.getKey()));
                // The cached value is the proxy, which also implements Closeable, so close is
                // forwarded through DataSourceProxy.invoke to the real pool.
                DataSource session = (DataSource) notification.getValue();
                try {
                    // 可关闭的数据源在移出缓存时关闭
                    if (session instanceof Closeable) {
                        ((Closeable) session).close();
                    }
                } catch (Exception e) {
                    logger.warn("关闭连接失败: {}", ExceptionUtils.getStackTrace(e));
                }
            })
            .build();

    private static final String ORACLE_DRIVER = "oracle.jdbc.OracleDriver";

    /**
     * 去掉缓存key中的密码部分,用于日志输出
     */
    private static String maskCacheKey(Object key) {
        // Example: "url:u,user:a,password:p" becomes "url:u,user:a"; a key without the marker is
        // returned whole.
        String text = String.valueOf(key);
        int index = text.indexOf(",password:");
        return index < 0 ? text : text.substring(0, index);
    }

    private DataSource proxy(DataSource dataSource, String key) {
        // The proxy exposes DataSource and Closeable (so the removal listener closes the pool),
        // not HikariDataSource; subclasses reach the pool through getDataSource.
        return (DataSource) Proxy.newProxyInstance(dataSource.getClass().getClassLoader(),
                new Class[]{DataSource.class, Closeable.class}, new DataSourceProxy(dataSource, key));
    }

    /**
     * Field order matters: maskCacheKey cuts at ",password:", so the password has to stay last for
     * logs to omit it.
     */
    protected String getCacheKey(String url, String userName, String password) {
        return "url:" + url + ",user:" + userName + ",password:" + password;
    }

    protected DataSource doParse(String driver, String url, String userName, String password) {

        // Pool size, timeouts, minimum idle count and validation query come from a freshly created
        // DataSourceConfig, not from the request.
        DataSourceConfig metaDataSourceConfig = new DataSourceConfig();

        logger.info("开始构建数据仓库数据源Hikari连接池...{}", url);

        HikariConfig config = new HikariConfig();

        config.setDriverClassName(driver);

        config.setJdbcUrl(url);

        config.setUsername(userName);

        config.setPassword(password);

        // oracle不设置ConnectionTestQuery
        if (!ORACLE_DRIVER.equals(driver)) {
            config.setConnectionTestQuery(metaDataSourceConfig.getValidationQuery());
        }

        config.setMaximumPoolSize(metaDataSourceConfig.getMaxActive());

        config.setConnectionTimeout(metaDataSourceConfig.getConnectTimeout());

        config.setMinimumIdle(metaDataSourceConfig.getMinIdle());

        return new HikariDataSource(config);
    }

    /**
     * The default hook evicts the entry after a single failure, and the listener then closes the
     * pool; subclasses can override it to wait for several failures.
     */
    protected void onGetConnectionFailure(AbstractDataSourceParser<T>.DataSourceProxy dataSourceProxy) {
        dataSourceProxy.removeCache();
    }

    /**
     * Invocation handler behind each cached proxy; it holds the real pool and the cache key needed
     * to evict it.
     */
    public class DataSourceProxy implements InvocationHandler {

        /**
         * Counts consecutive failures of no-argument getConnection; any success resets it to zero.
         */
        protected final AtomicLong errorCount = new AtomicLong();

        private final String key;

        // 被代理的真实数据源
        private DataSource dataSource;

        public DataSourceProxy(DataSource subject, String key) {
            dataSource = subject;
            this.key = key;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            // 1. 获取真实的连接，调用数据源的真实方法
            Object result;
            // Only the no-argument getConnection is tracked; getConnection(user, password) goes to
            // the generic branch.
            if ("getConnection".equalsIgnoreCase(method.getName()) && method.getParameterTypes().length == 0) {
                try {
                    result = dataSource.getConnection();
                    errorCount.set(0);
                } catch (SQLException e) {
                    //获取失败,
                    logger.error("获取连接失败,数据源信息：{} ", maskCacheKey(key));
                    // The count is raised before the hook runs, so an override sees the failure
                    // that just happened; the original SQLException is then rethrown.
                    errorCount.incrementAndGet();
                    onGetConnectionFailure(this);
                    throw e;
                }
            } else {
                // All other calls go straight to the real pool, which throws its own exceptions.
                try {
                    result = method.invoke(dataSource, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping the reflective wrapper lets callers see the pool's own exception
                    // type, such as SQLException.
                    throw e.getTargetException();
                }
            }
            // 2. 把真实对象的给调用者
            return result;
        }

        /**
         * Invalidating triggers the removal listener, which closes the pool; a later
         * buildDatasource with the same key builds a new one.
         */
        public void removeCache() {
            sessionCache.invalidate(key);
        }

        public DataSource getDataSource() {
            return this.dataSource;
        }

        public long getErrorCount() {
            return this.errorCount.get();
        }


    }

}
