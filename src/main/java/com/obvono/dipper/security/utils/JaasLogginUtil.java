package com.obvono.dipper.security.utils;

import com.obvono.dipper.security.entity.SecurityAuthInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.springframework.util.Base64Utils;

/**
 * JAAS configuration for the ZooKeeper client's Kerberos login.
 */
public class JaasLogginUtil {

    private static final String JAAS_CONF_KEY = "java.security.auth.login.config";

    /**
     * JAAS section the ZooKeeper client reads.
     */
    private static final String ZOOKEEPER_CLIENT_SECTION = "Client";

    private static final String ZOOKEEPER_SERVICE_NAME = "zookeeper";

    private static final File WORKSPACE = new File(System.getProperty("java.io.tmpdir"), "kerberos");

    private JaasLogginUtil() {
    }

    /**
     * Writes a "Client" section logging the principal in from the keytab to a JAAS file and points
     * java.security.auth.login.config at it. keytab is a keytab file path, or else its Base64
     * content, which is written to a keytab file first.
     */
    public static void setJaasConf(String principal, String keytab) throws IOException {
        String safeName = principal.replace("/", "_");
        String keytabPath = keytab;
        if (!new File(keytab).isFile()) {
            File keytabFile = new File(WORKSPACE, safeName + ".keytab");
            FileUtils.writeByteArrayToFile(keytabFile, Base64Utils.decodeFromString(keytab));
            keytabPath = keytabFile.getAbsolutePath();
        }
        String jaasConf = new SecurityAuthInfo().withLogInModule(ZOOKEEPER_CLIENT_SECTION)
                .withServiceName(ZOOKEEPER_SERVICE_NAME)
                .withPrincipal(principal)
                .withKeytab(keytabPath)
                .getAuthJaasConf();
        File jaasFile = new File(WORKSPACE, safeName + "-jaas.conf");
        FileUtils.writeStringToFile(jaasFile, jaasConf, StandardCharsets.UTF_8);
        System.setProperty(JAAS_CONF_KEY, jaasFile.getAbsolutePath());
    }
}
