/*
 * Carries the authority manager URL, its admin user name and password, and the cluster's service
 * name there; Lombok generates accessors, equals, hashCode and toString.
 */
package com.obvono.dipper.dubhe.common.auth;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthManagerReq implements Serializable {
    //autority_manager的url地址
    private String authorityManagerUrl;
    //autority_manager的管理员账户用户名
    private String authorityManagerAdminUserName;
    //autority_manager的管理员账户密码
    private String authorityManagerAdminPassword;
    //对应集群在authority_manager中的服务名称
    private String serverName;
}
