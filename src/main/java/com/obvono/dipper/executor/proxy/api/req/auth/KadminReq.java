/*
 * Carries the KDC address, kadmin principal and keytab, default realm and default keytab path for
 * Kerberos administration.
 */
package com.obvono.dipper.executor.proxy.api.req.auth;

import lombok.Data;

import java.io.Serializable;

/**
 * Nested in AuthBasReq as kadminReq, so it must stay Serializable.
 */
@Data
public class KadminReq implements Serializable {

    /**
     *  krb kdc 地址
     */
    private String krbKdcAddress;

    /**
     *  kadmin principal
     */
    private String krbKadminPrincipal;

    /**
     *  kadmin的keytab
     */
    private String krbKadminKeytab;

    /**
     *  realm
     */
    private String defaultRealm;

    /**
     *  默认keytab路径
     */
    private String defaultKeytabPath;
}
