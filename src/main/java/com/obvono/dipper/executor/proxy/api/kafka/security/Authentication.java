/*
 * Serializable bundle of authentication settings: auth type, principal, credential, a krb5 file
 * path, JAAS settings and a maximum lifecycle value.
 */
package com.obvono.dipper.executor.proxy.api.kafka.security;

import lombok.Data;

import java.io.Serializable;

@Data
public class Authentication implements Serializable {

    private static final long serialVersionUID = 4780134526476482633L;

    private String principal;
    private String credential;
    private String krb5File;
    private AuthType authType;
    private JaasReq jaasReq;
    private long maxLifecycle;

    @Override
    public String toString() {
        // With no auth type the text is empty; otherwise it joins type name, principal and
        // credential with colons, for example LDAP:u:p.
        if (null == this.authType) {
            return "";
        } else {
            return this.authType.name() + ":" + this.principal + ":" + this.credential;
        }
    }
}
