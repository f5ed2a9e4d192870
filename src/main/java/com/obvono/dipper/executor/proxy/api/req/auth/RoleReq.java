/*
 * Request to add a role, naming its role code, owning cluster user group and a numeric group id.
 */
package com.obvono.dipper.executor.proxy.api.req.auth;

import lombok.Data;

/**
* 添加角色对象
*/
@Data
public class RoleReq extends AuthBasReq{


    private Integer groupId;
    /**
     * 角色名
     */
    private String roleCode;

    /**
     * 角色所属集群用户组
     */
    private String clusterUserGroup;
}
