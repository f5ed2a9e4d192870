package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.executor.proxy.api.req.KerberosReq;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedAction;

/**
 * Spi for kerberos
 *
 */
public interface SecurityPlugin extends Plugin {

    /**
     * 以给定的认证信息登录并执行操作
     *
     * @param action 要执行的操作
     * @param login 认证信息
     * @param <T> 操作结果类型
     * @return 操作结果
     */
    <T> T userLogin(final PrivilegedAction<T> action, KerberosReq login);


    /**
     * Declares InterruptedException, so callers must handle an interrupted login or connect.
     */
    URLConnection getURLConnection(String remoteURL, KerberosReq kerberosReq) throws IOException, InterruptedException;
}
