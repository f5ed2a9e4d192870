/*
 * Bundles everything one cluster auth operation may need into a single serializable request:
 * management type, config path, nested Kerberos admin, LDAP, permission-manager and Kerberos
 * sub-requests, plus security auth type, user-mapping type, target user name and engine
 * parameters.
 */
package com.obvono.dipper.executor.proxy.api.req.auth;

import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field; AuthorityReq extends
 * this class with per-permission fields.
 */
@Data
public class AuthBasReq implements Serializable {

    /**
     * 集群管理类型
     */
    private Integer managementType;

    /**
     * 集群配置路径
     */
    private String clusterConfPath;

    /**
     * kadmin相关请求信息
     */
    private KadminReq kadminReq;

    /**
     * Ldap相关请求信息
     */
    private LdapReq ldapReq;

    /**
     * 权限管理相关请求信息
     */
    private AuthManagerReq authManagerReq;

    /**
     * 操作的kerberos相关请求信息
     */
    private KerberosReq kerberosReq;

    /**
     * 系统安全认证类型
     */
    private String securityAuthType;

    /**
     * 系统权限用户映射类型
     */
    private String userMappingType;

    /**
     * 修改用户名
     */
    private String modifyUserName;

    /**
     * 引擎参数
     */
    private EngineParamMap<String, String> engineParamMap;
}
