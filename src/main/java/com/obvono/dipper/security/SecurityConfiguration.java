/*
 * A JAAS Configuration that picks login modules from a SecurityEntity's auth type. Kerberos gets a
 * keytab-based Krb5LoginModule entry, followed by Hadoop's login module when useUgi is set. Any
 * other type gets only the OS login module. All preparation happens in the constructor, including
 * setting the JVM-wide java.security.krb5.conf property, so creating an instance already changes
 * global state.
 */
package com.obvono.dipper.security;

import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.security.entity.KerberosConfig;
import com.obvono.dipper.security.entity.SecurityEntity;
import com.obvono.dipper.security.utils.SecurityUtil;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.apache.hadoop.security.UserGroupInformation;

public class SecurityConfiguration extends Configuration {

    private static final String JAVA_SECURITY_KRB5_CONF_KEY = "java.security.krb5.conf";

    private final SecurityEntity securityEntity;

    /**
     * options feeds the Kerberos entry and is filled only for Kerberos. basicOptions holds at most
     * the debug flag and feeds the OS and Hadoop entries.
     */
    private final Map<String, String> options = new HashMap<>();
    private final Map<String, String> basicOptions = new HashMap<>();

    private final AuthTypeEnum authType;
    private final boolean useUgi;

    public SecurityConfiguration(SecurityEntity securityEntity, boolean useUgi) {
        this.securityEntity = securityEntity;
        this.authType = AuthTypeEnum.enumOf(securityEntity.getSecurityAuthType());
        this.useUgi = useUgi;
        // The environment variable takes precedence, and the system property is read only when the
        // variable is unset or empty. Either one turns on debug only for the text "true", in any
        // letter case.
        String jaasEnvVar = System.getenv("HADOOP_JAAS_DEBUG");
        if (jaasEnvVar == null || jaasEnvVar.isEmpty()) {
            jaasEnvVar = System.getProperty("HADOOP_JAAS_DEBUG", Boolean.FALSE.toString());
        }
        if (Boolean.TRUE.toString().equalsIgnoreCase(jaasEnvVar)) {
            basicOptions.put("debug", "true");
        }
        if (authType == AuthTypeEnum.KERBEROS) {
            KerberosReq kerberosReq = securityEntity.getKerberosReq();
            String krb5Conf = kerberosReq.getKrb5Conf();
            String keytab = kerberosReq.getKeytab();
            options.put("useKeyTab", "true");
            options.put("useTicketCache", "false");
            options.put("doNotPrompt", "true");
            options.put("refreshKrb5Config", "true");
            options.put("principal", kerberosReq.getPrincipal());
            options.putAll(basicOptions) ;
            // When the keytab is not yet initialised, SecurityUtil.initConf supplies the keytab
            // and krb5.conf values to use. Otherwise the request's own values are used as given.
            if (!securityEntity.isKeytabInit()) {
                KerberosConfig config = SecurityUtil.initConf(kerberosReq);
                keytab = config.getKeytab();
                krb5Conf = config.getKrb5Conf();
            }
            System.setProperty(JAVA_SECURITY_KRB5_CONF_KEY, krb5Conf);
            options.put("keyTab", keytab);
        }
    }

    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(String appName) {
        AppConfigurationEntry osLogin = new AppConfigurationEntry(SecurityUtil.getOSLoginModuleName(),
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, basicOptions);
        AppConfigurationEntry kerberosLogin = new AppConfigurationEntry(SecurityUtil.getKrb5LoginModuleName(),
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        AppConfigurationEntry hadoopLogin = new AppConfigurationEntry(
                UserGroupInformation.HadoopLoginModule.class.getName(),
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, basicOptions);
        // appName is ignored. Every entry is REQUIRED, so with useUgi both the Kerberos module and
        // the Hadoop module must succeed for the login to succeed.
        return authType == AuthTypeEnum.KERBEROS
                ? useUgi
                ? new AppConfigurationEntry[] { kerberosLogin, hadoopLogin }
                : new AppConfigurationEntry[] { kerberosLogin }
                : new AppConfigurationEntry[] { osLogin };
    }

}
