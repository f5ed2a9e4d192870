/*
 * Serializable record of one partition's name, total size, row count, creation time and ids;
 * Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.obvono.dipper.executor.proxy.api.rsp.meta;

import java.io.Serializable;

import lombok.Data;

@Data
public class MetaPartition implements Serializable {
    /**
     * 分区名称
     */
    private String partitionName;
    /**
     * 总大小
     */
    private Long totalSize;
    /**
     * 行数
     */
    private Long numRows;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 实体id
     */
    private Integer entityId;
    /**
     * 分区id
     */
    private Integer partitionId;
}
