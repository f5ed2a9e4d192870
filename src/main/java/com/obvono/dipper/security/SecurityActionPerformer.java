/*
 * Logs in through JAAS with a SecurityConfiguration built from a SecurityEntity, then runs a
 * privileged action as the resulting Subject. doAs also installs the Hadoop configuration into
 * UserGroupInformation and makes the Subject Hadoop's process-wide login user. doAsWithoutUgi only
 * logs in and leaves Hadoop's static state untouched. Login and I/O failures surface as
 * InnerException.
 */
package com.obvono.dipper.security;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.security.entity.SecurityEntity;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityActionPerformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityActionPerformer.class);

    /**
     * Name of the LoginContext. SecurityConfiguration returns its entries whatever name is asked
     * for.
     */
    private static final String ANY = "ANY-MODULE";

    /**
     * 登录认证后，设置将当前登录用户并执行方法
     * @param securityEntity 认证的实体类
     * @param action 执行的操作
     * @return T
     */
    public static <T> T doAs(SecurityEntity securityEntity, PrivilegedAction<T> action) {
        return Subject.doAs(getSubject(securityEntity, true), action);
    }

    /**
     * 登录认证后将当前登录用户并执行方法，但是不设置当前用户
     * @param securityEntity 认证实体类
     * @param action 执行的操作
     * @return T
     */
    public static <T> T doAsWithoutUgi(SecurityEntity securityEntity, PrivilegedAction<T> action) {
        return Subject.doAs(getSubject(securityEntity, false), action);
    }

    /**
     * 根据认证方式，获取认证信息
     * @param securityEntity  认证实体，包括了kerberos等或普通登录认证
     * @param useUgi 是否使用UserGroupInformation
     * @return Subject
     */
    private static synchronized Subject getSubject(SecurityEntity securityEntity, boolean useUgi) {
        // Synchronized: SecurityConfiguration sets the JVM-wide krb5.conf property, and no other
        // login may replace it before this one has run.
        try {
            // Constructing SecurityConfiguration already sets the krb5.conf system property, which
            // is why construction happens inside this synchronized method.
            LoginContext context = new LoginContext(ANY, new Subject(), null, new SecurityConfiguration(securityEntity, useUgi));
            Map<String, String> engineParamMap = securityEntity.getEngineParamMap();
            Configuration configuration = new Configuration();
            if (engineParamMap != null) {
                engineParamMap.forEach(configuration::set) ;
            }
            // The Kerberos settings are applied after the engine parameters, so they override any
            // value those parameters gave these two keys.
            if (AuthTypeEnum.enumOf(securityEntity.getSecurityAuthType()) == AuthTypeEnum.KERBEROS) {
                configuration.set("hadoop.security.authentication", "kerberos");
                configuration.set("hadoop.security.authorization", "true");
            }
            if (useUgi) {
                // This replaces the process-wide UGI configuration for every Hadoop caller in the
                // JVM, not just for this action.
                UserGroupInformation.setConfiguration(configuration);
            }
            context.login();
            if (useUgi) {
                // Makes this Subject Hadoop's process-wide login user. An IOException from this
                // call is mapped to InnerException together with login failures below.
                UserGroupInformation.loginUserFromSubject(context.getSubject());
            }
            return context.getSubject();
        } catch (LoginException | IOException e) {
            LOGGER.error("login failed ,reason is :", e);
            throw new InnerException(String.format("login failed ,reason is : %s", e.getMessage()));
        }

    }
}
