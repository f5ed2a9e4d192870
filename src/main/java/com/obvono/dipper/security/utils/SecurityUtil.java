package com.obvono.dipper.security.utils;

import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.security.entity.KerberosConfig;
import com.obvono.dipper.spi.bean.KerberosFileEntity;

/**
 * Kerberos files and JAAS login module names.
 */
public class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * Writes the request's Base64 krb5.conf and keytab to files in the default workspace and
     * returns their paths. A write failure becomes an InnerException.
     */
    public static KerberosConfig initConf(KerberosReq kerberosReq) {
        KerberosFileEntity entity = UserLogginUtil.initConf(kerberosReq);
        return new KerberosConfig(entity.getKeytab(), entity.getKrb5Conf());
    }

    /**
     * The JDK's login module for the operating-system user.
     */
    public static String getOSLoginModuleName() {
        return System.getProperty("os.name").startsWith("Windows")
                ? "com.sun.security.auth.module.NTLoginModule"
                : "com.sun.security.auth.module.UnixLoginModule";
    }

    /**
     * The JDK's Kerberos login module.
     */
    public static String getKrb5LoginModuleName() {
        return "com.sun.security.auth.module.Krb5LoginModule";
    }
}
