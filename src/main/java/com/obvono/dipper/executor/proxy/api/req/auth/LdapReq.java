/*
 * A serializable Lombok data holder with the LDAP manager URL, admin account and password, and the
 * base DNs used to look up users and groups.
 */
package com.obvono.dipper.executor.proxy.api.req.auth;

import lombok.Data;

import java.io.Serializable;

@Data
public class LdapReq implements Serializable {
    /**
    * ldapUrl
    */
    private String ldapManagerUrl;
    /**
    * ldap 管理账号
    */
    private String ldapAdminUser;
    /**
    * ldap 管理密码
    */
    private String ldapAdminPassword;
    /**
    * 用户基属DN
    */
    private String userBaseDN;
    /**
    * 组基属DN
    */
    private String groupBaseDN;
}
