/*
 * Request for modifying a role: role fields plus a list of user requests.
 */
package com.obvono.dipper.executor.proxy.api.req.auth;

import lombok.Data;

import java.util.List;

@Data
public class ModifyRoleReq extends RoleReq{

    private String roleCode;

    private String clusterUserGroup;

    private List<UserReq> userReqList;
}
