package com.obvono.dipper.security.utils;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.bean.KerberosFileEntity;
import com.obvono.dipper.spi.util.GenrateSecurityFileUtil;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * Hadoop (UGI) login of a Kerberos principal from its keytab.
 */
public class UserLogginUtil {

    private static final String JAVA_SECURITY_KRB5_CONF_KEY = "java.security.krb5.conf";

    private UserLogginUtil() {
    }

    /**
     * Writes the request's Base64 krb5.conf and keytab to files (default workspace) and returns
     * the entity holding their paths. A write failure becomes an InnerException.
     */
    public static KerberosFileEntity initConf(KerberosReq kerberosReq) {
        KerberosFileEntity entity = new KerberosFileEntity.Builder()
                .withKrb5Conf(kerberosReq.getKrb5Conf())
                .withPrincipal(kerberosReq.getPrincipal())
                .withKeytab(kerberosReq.getKeytab())
                .needRenewTicket(kerberosReq.isNeedRenewTicket())
                .withMaxRenewTicketLife(kerberosReq.getMaxRenewTicketLife())
                .krbAdminServer(kerberosReq.getKrbAdminServer())
                .workspace(null).build();
        try {
            return GenrateSecurityFileUtil.generateSecurityFile(entity);
        } catch (IOException e) {
            throw new InnerException(String.format("生成临时安全认证文件时失败，失败原因：%s", e.getMessage()));
        }
    }

    /**
     * Points the JVM at the entity's krb5.conf, switches Hadoop to Kerberos and logs the
     * principal in from the keytab file. A failed login throws IOException.
     */
    public static UserGroupInformation login(KerberosFileEntity kerberosEntity) throws IOException {
        System.setProperty(JAVA_SECURITY_KRB5_CONF_KEY, kerberosEntity.getKrb5Conf());
        Configuration configuration = new Configuration();
        configuration.set("hadoop.security.authentication", "kerberos");
        configuration.set("hadoop.security.authorization", "true");
        UserGroupInformation.setConfiguration(configuration);
        return UserGroupInformation.loginUserFromKeytabAndReturnUGI(kerberosEntity.getPrincipal(),
                kerberosEntity.getKeytab());
    }
}
