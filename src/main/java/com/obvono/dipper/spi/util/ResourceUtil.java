package com.obvono.dipper.spi.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closing JDBC resources.
 */
public class ResourceUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceUtil.class);

    private ResourceUtil() {
    }

    /**
     * Closes the result set, the statement and the connection, in that order. Nulls are skipped and
     * a failure is only logged, so the rest are still closed.
     */
    public static void closeResource(ResultSet rs, Statement stmt, Connection conn) {
        close(rs);
        close(stmt);
        close(conn);
    }

    private static void close(AutoCloseable resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Exception e) {
            LOGGER.warn("关闭资源失败: {}", e.getMessage());
        }
    }
}
