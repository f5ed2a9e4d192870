package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.executor.proxy.api.req.auth.UserReq;

/**
 * Spi for kerberos
 *
 */
public interface KerberosPlugin extends Plugin {

    /**
     * 创建 principal
     *
     * @param req 用户信息
     * @return true 成功; false 失败
     */
    Boolean createPrincipal(UserReq req);


    /**
     * Generate keytab file
     *
     * @param req user request
     * @return true on success
     */
    Boolean genarateKeytab(UserReq req);

    /**
     * Generate the krb5 conf file
     *
     * @param req user request
     * @return true on success
     */
    Boolean generateKrb5Conf(UserReq req);

}
