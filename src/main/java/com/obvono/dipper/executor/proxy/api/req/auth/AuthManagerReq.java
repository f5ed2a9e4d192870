/*
 * Holds the address, admin credentials and service name of the permission-management system.
 */
package com.obvono.dipper.executor.proxy.api.req.auth;

import lombok.Data;

import java.io.Serializable;

/**
 * Nested in AuthBasReq, so it implements Serializable for the parent to serialize.
 */
@Data
public class AuthManagerReq implements Serializable {

    /**
     * 权限管理系统url
     */
    private String authorityManagerUrl;

    /**
     * 权限管理系统管理员的账号
     */
    private String authorityManagerAdminUserName;

    /**
     * 权限管理系统管理员密码
     */
    private String authorityManagerAdminPassword;

    /**
     * 服务名
     */
    private String serverName;
}
