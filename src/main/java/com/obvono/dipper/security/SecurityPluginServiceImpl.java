/*
 * Security plugin that logs a principal in through UserLogginUtil and runs work as the resulting
 * UserGroupInformation. securityLogin(KerberosReq) first turns the request into a
 * KerberosFileEntity with UserLogginUtil.initConf, then logs in with that entity. userLogin and
 * getURLConnection both take this path before acting as the user. setZookeeperJaas instead hands
 * the principal and keytab to JaasLogginUtil. Login I/O failures surface as InnerException.
 */
package com.obvono.dipper.security;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.bean.KerberosFileEntity;
import com.obvono.dipper.security.utils.JaasLogginUtil;
import com.obvono.dipper.security.utils.UserLogginUtil;
import com.obvono.dipper.spi.plugin.impl.AbstractSecurityPlugin;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.delegation.web.DelegationTokenAuthenticatedURL;
import org.apache.hadoop.security.token.delegation.web.DelegationTokenAuthenticator;
import org.apache.hadoop.security.token.delegation.web.KerberosDelegationTokenAuthenticator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityPluginServiceImpl extends AbstractSecurityPlugin {
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Both timeouts are in milliseconds, so a connect or a read waits at most 10 seconds.
     */
    private static final int HTTP_REQUEST_CONNECT_TIMEOUT = 10000;
    private static final int HTTP_REQUEST_READ_TIMEOUT = 10000;

    public <T> T userLogin(PrivilegedAction<T> source, KerberosReq kerberosReq) {
        log.info("Kerberos login in, param: {}", kerberosReq);
        Preconditions.checkArgument(null != kerberosReq, "Kerberos login in kerberosParam must specify");

        UserGroupInformation ugi = securityLogin(kerberosReq);
        return ugi.doAs(source);
    }

    public URLConnection getURLConnection(String restUrl, KerberosReq kerberosReq) throws IOException, InterruptedException {
        log.info("Kerberos login in, param: {}", kerberosReq);
        Preconditions.checkArgument(null != kerberosReq, "Kerberos login in kerberosParam must specify");
        UserGroupInformation ugi = securityLogin(kerberosReq);

        // Runs as the logged-in user so the Kerberos authenticator can use that user's credentials
        // when negotiating with the server. A new empty token is made on each call, so no
        // delegation token carries over between calls.
        return ugi.doAs(new PrivilegedExceptionAction<URLConnection>(){
            @Override
            public URLConnection run() throws Exception {
                DelegationTokenAuthenticatedURL.Token authToken = new DelegationTokenAuthenticatedURL.Token();
                DelegationTokenAuthenticator authenticator = new KerberosDelegationTokenAuthenticator();
                // The configurator applies both timeouts to each connection the authenticated URL
                // opens.
                return new DelegationTokenAuthenticatedURL(authenticator, conn -> {
                    conn.setReadTimeout(HTTP_REQUEST_READ_TIMEOUT);
                    conn.setConnectTimeout(HTTP_REQUEST_CONNECT_TIMEOUT);
                    return conn;
                }).openConnection(new URL(restUrl), authToken);
            }
        });
    }

    public UserGroupInformation securityLogin(KerberosReq kerberosReq) {
        KerberosFileEntity kerberosEntity = UserLogginUtil.initConf(kerberosReq);
        return securityLogin(kerberosEntity) ;
    }

    public UserGroupInformation securityLogin(KerberosFileEntity kerberosEntity) {
        try {
            return UserLogginUtil.login(kerberosEntity);
        } catch (IOException e) {
            // The message names the entity's principal and keytab but leaves out the cause text,
            // which goes only to the warning log.
            StringBuilder errorMsg = new StringBuilder("failed to login in the principal-")
                    .append(kerberosEntity.getPrincipal()).append(" and keyTab-").append(kerberosEntity.getKeytab()).append(" ,error: ");
            log.warn(errorMsg.toString(), e);
            throw new InnerException(errorMsg.toString());
        }
    }


    public void setZookeeperJaas(KerberosReq kerberosReq) {
        log.info("开始进行zk认证");
        try {
            // Passes the request's principal and keytab values on directly, without the initConf
            // step the other logins use. An IOException becomes InnerException.
            JaasLogginUtil.setJaasConf(kerberosReq.getPrincipal(), kerberosReq.getKeytab());
        } catch (IOException e) {
            log.error("zookeeper JAAS认证失败，{}", e);
            throw new InnerException("zookeeper JAAS认证失败");
        }
    }

}
