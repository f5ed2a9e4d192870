package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据分区对象
 */
@Data
public class MetaPartition implements Serializable {
    // 分区名称
    private String partitionName;

    // 分区容量
    private Long totalSize;

    // 分区条数
    private Long numRows;

    // 分区创建时间
    private String createTime;

    // 实体ID
    private Integer entityId;

    // 分区ID
    private Integer partitionId;
}
