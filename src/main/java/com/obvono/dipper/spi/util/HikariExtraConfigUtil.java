package com.obvono.dipper.spi.util;

import com.obvono.dipper.spi.config.DataSourceConfig;

import java.util.Properties;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Optional pool settings given as system properties "hikari.&lt;property&gt;", where the property
 * is one of DataSourceConfig's (maxActive, minIdle, validationQuery, connectTimeout or
 * connectionTimeout, ...), e.g. -Dhikari.maxActive=10. Nothing set, nothing changed.
 */
public class HikariExtraConfigUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(HikariExtraConfigUtil.class);

    private static final String PREFIX = "hikari.";

    private HikariExtraConfigUtil() {
    }

    public static void loadHikariExtraProperties(DataSourceConfig config) {
        Properties properties = System.getProperties();
        for (String name : properties.stringPropertyNames()) {
            if (!name.startsWith(PREFIX)) {
                continue;
            }
            String property = name.substring(PREFIX.length());
            String value = properties.getProperty(name);
            try {
                BeanUtils.setProperty(config, property, value);
            } catch (Exception e) {
                LOGGER.warn("忽略hikari额外配置 {}={}: {}", name, value, e.getMessage());
            }
        }
    }
}
