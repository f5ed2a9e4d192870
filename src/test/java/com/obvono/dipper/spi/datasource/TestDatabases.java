package com.obvono.dipper.spi.datasource;

import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.wolf.utils.BlowfishUtils;

/**
 * Where the datasource tests find MariaDB and PostgreSQL: the TEST_* settings that scripts/test.sh
 * exports from scripts/test-services.env.
 */
public final class TestDatabases {

    private TestDatabases() {
    }

    public static String host() {
        return env("TEST_DB_HOST");
    }

    public static String mysqlAddress() {
        return host() + ":" + env("TEST_MYSQL_PORT");
    }

    public static String pgAddress() {
        return host() + ":" + env("TEST_PG_PORT");
    }

    public static String db() {
        return env("TEST_DB_NAME");
    }

    public static String password() {
        return env("TEST_DB_PASSWORD");
    }

    /**
     * A request as the platform sends it: the password Blowfish-encrypted with the data-source key
     * (ConnectReq itself wraps what it is given).
     */
    public static ConnectReq req(String url, String dbName, String password) {
        ConnectReq req = new ConnectReq();
        req.setConnectUrl(url);
        req.setDbName(dbName);
        req.setUserName(env("TEST_DB_USER"));
        req.setPassword(BlowfishUtils.encryptBlowfish(password, SecretKeyEnum.DATA_SOURCE_KEY.getScertKey()));
        return req;
    }

    private static String env(String name) {
        String value = System.getenv(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalStateException(name + " is not set: run bash scripts/test.sh, or source "
                    + "scripts/test-services.env (set -a) before mvn");
        }
        return value;
    }
}
