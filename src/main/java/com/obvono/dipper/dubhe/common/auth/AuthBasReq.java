/*
 * Holds the settings shared by authority requests: management type, cluster config path, the LDAP,
 * Kadmin, AuthManager and Kerberos settings, security auth type, user mapping type and the user
 * being modified; AuthorityReq extends it with resource, queue and permission-list fields.
 */
package com.obvono.dipper.dubhe.common.auth;

import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.executor.proxy.api.req.auth.KadminReq;
import com.obvono.dipper.executor.proxy.api.req.auth.LdapReq;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all nine fields, and the
 * no-args constructor leaves every field null.
 */
@Data
@NoArgsConstructor
public class AuthBasReq implements Serializable{
    /**
     * 权限类型
     */
    private Integer managementType;
    /**
     * 集群配置文件路径
     */
    private String clusterConfPath;
    /**
     * Ldap 配置
     */
    private LdapReq ldapReq;
    /**
     * Kadmin 配置
     */
    private KadminReq kadminReq;
    /**
     * AuthManager 配置
     */
    private AuthManagerReq authManagerReq;
    /**
     * Kerberos 配置
     */
    private KerberosReq kerberosReq;
    /**
     * 权限对接的安全认证类型
     */
    private String securityAuthType;
    /**
     * 权限对接的用户映射类型
     */
    private String userMappingType;
    /**
     * 修改的用户信息
     */
    private String modifyUserName;

}
