package com.alibaba.datax.core.util;

import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for DataX's {@code PropertiesUtils}; holds only what this project calls: the engine's
 * secret properties (proxy user, character filter, statistics switch, ...).
 */
public final class PropertiesUtils {

    private static final String SECRET_PATH_PROPERTY = "datax.secret.properties";

    private static final String SECRET_RESOURCE = "secret.properties";

    private static final Logger LOG = LoggerFactory.getLogger(PropertiesUtils.class);

    private PropertiesUtils() {
    }

    /**
     * A new Properties read as UTF-8 from the file the system property
     * {@code datax.secret.properties} names, or, when it is unset or blank, from the classpath
     * resource {@code secret.properties} (thread context class loader first). A missing file
     * gives empty properties; a file that cannot be read is a CONFIG_ERROR.
     */
    public static Properties loadSecretProperties() {
        Properties properties = new Properties();
        String location = System.getProperty(SECRET_PATH_PROPERTY);
        try {
            if (StringUtils.isNotBlank(location)) {
                Path path = Paths.get(location);
                if (!Files.isRegularFile(path)) {
                    LOG.warn("Secret properties file {} not found, using none", path);
                    return properties;
                }
                try (InputStream in = Files.newInputStream(path)) {
                    load(properties, in);
                }
                return properties;
            }
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            InputStream in = loader == null ? null : loader.getResourceAsStream(SECRET_RESOURCE);
            if (in == null) {
                in = PropertiesUtils.class.getClassLoader().getResourceAsStream(SECRET_RESOURCE);
            }
            if (in == null) {
                LOG.info("No {} on the classpath, using none", SECRET_RESOURCE);
                return properties;
            }
            try (InputStream resource = in) {
                load(properties, resource);
            }
            return properties;
        } catch (IOException e) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, "Cannot read the secret properties", e);
        }
    }

    private static void load(Properties properties, InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
    }
}
