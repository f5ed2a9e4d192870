package com.obvono.dipper.executor.proxy.api.req.auth;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 权限请求参数对象
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class AuthorityReq extends AuthBasReq{

    /**
     * 权限类型
     */
    private Integer authorityType;

    /**
     * 权限粒度,细粒度或者是粗粒度
     */
    private Integer authorityGranularity;

    /**
     * 角色编码
     */
    private String roleCode;

    /**
     * 用户/用户组名称
     */
    private String clusterUserGroup;

    /**
     * 权限的库名
     */
    private String dbName;

    /**
     * 权限的表名
     */
    private String tableName;

    /**
     * 列名
     */
    private String columnName;

    /**
     * 细粒度下-路径
     */
    private String path;

    /**
     * 细粒度下-文件名
     */
    private String fileName;

    /**
     * 细粒度下-是否递归
     */
    private Integer recursive;

    /**
     * 细粒度下-队列名称
     */
    private String queueName;

    /**
     * 权限名字列表
     */
    private List<String> authNameList;

    /**
     * 保留的权限名字列表
     */
    private List<String> remainAuthNameList;
}
