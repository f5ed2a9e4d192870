package com.obvono.dipper.dubhe.common.auth;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok's equals and hashCode here use the fields declared in this class and, through callSuper,
 * the inherited AuthBasReq fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AuthorityReq extends AuthBasReq {
    /*===============权限公共部分===============*/
    /**
     * 权限类型
     */
    private Integer authorityType;
    /**
     * 权限粒度
     */
    private Integer authorityGranularity;
    /**
     * 角色code
     */
    private String roleCode;
    /**
     * 用户组名称
     */
    private String clusterUserGroup;

    /*===============资源权限部分===============*/
    /**
     * 库名
     */
    private String dbName;
    /**
     * 表名
     */
    private String tableName;
    /**
     * 字段名称
     */
    private String columnName;
    /**
     * hdfs路径
     */
    private String path;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 递归
     */
    private Integer recursive;

    /*===============队列权限部分===============*/
    /**
     * 队列名称
     */
    private String queueName;

    /*====================更改权限部分================*/
    /**
     * 当前用户组权限列表
     */
    private List<String> authNameList;
    /**
     * 修改后用户组权限列表
     */
    private List<String> remainAuthNameList;
}
