/*
 * Holds connection-pool settings with built-in defaults, which the constructor then lets
 * HikariExtraConfigUtil overwrite with extra Hikari properties. Lombok generates the accessors,
 * and setConnectionTimeout is a second way to set the connectTimeout field.
 */
package com.obvono.dipper.spi.config;

import com.obvono.dipper.spi.util.HikariExtraConfigUtil;

import lombok.Data;

@Data
public class DataSourceConfig {

    public static final int DEFAULT_INITIAL_SIZE = 0;

    public static final int DEFAULT_MAX_ACTIVE_SIZE = 30;

    public static final int DEFAULT_MAX_IDLE = 8;

    public static final int DEFAULT_MIN_IDLE = 0;

    public static final int DEFAULT_MAX_ERROR = 3;

    public static final int DEFAULT_MAX_WAIT = -1;

    private static final boolean DEFAULT_TEST_WHILE_IDLE = true;

    private static final String DEFAULT_VALIDATION_QUERY = "select 1";

    /**
     * The value is in milliseconds, so 30000 ms is 30 seconds.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 30000; //30s

    private static final boolean DEFAULT_LOG_SQL_ENABLE_FALSE = true;

    public static final boolean LOG_SQL_ENABLE_FALSE = true;

    /**
     * 初始连接池的连接数
     */
    protected int initialSize = DEFAULT_INITIAL_SIZE;

    /**
     * 最大活动连接数
     */
    protected int maxActive = DEFAULT_MAX_ACTIVE_SIZE;

    /**
     * 最小空闲连接数
     */
    protected int minIdle = DEFAULT_MIN_IDLE;

    /**
     * 最大空闲连接数
     */
    protected int maxIdle = DEFAULT_MAX_IDLE;

    /**
     * 获取连接等待超时时间
     */
    protected long maxWait = DEFAULT_MAX_WAIT;

    /**
     * 连接池配置
     */
    protected String filters;

    /**
     * 连接重试次数
     */
    protected int maxError = DEFAULT_MAX_ERROR;

    /**
     * 连接校验SQL
     */
    protected String validationQuery = DEFAULT_VALIDATION_QUERY;

    /**
     * 空闲时进行连接检测
     */
    private boolean testWhileIdle = DEFAULT_TEST_WHILE_IDLE;

    /**
     * 创建连接的超时时间, 单位为毫秒
     */
    private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;

    /**
     * Field initializers run before this body, so the loaded extra properties replace the defaults
     * and are not overwritten by them.
     */
    public DataSourceConfig() {
        //加载 hikari 相关的额外配置, 替换默认的参数
        HikariExtraConfigUtil.loadHikariExtraProperties(this);
    }

    /**
     * Lombok still generates setConnectTimeout, so this second setter writes the same field under
     * the name connectionTimeout.
     */
    public void setConnectionTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
