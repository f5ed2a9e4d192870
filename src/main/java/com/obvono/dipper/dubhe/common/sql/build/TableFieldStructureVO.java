/*
 * Describes one column of a table: name, generic type, description, partition flag and partition
 * level. Lombok @Data generates the accessors.
 */
package com.obvono.dipper.dubhe.common.sql.build;

import lombok.Data;

@Data
public class TableFieldStructureVO {
    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 通用数据类型
     */
    private String fieldType;

    /**
     * 字段描述
     */
    private String descr;

    /**
     * 是否为分区字段
     */
    private Integer partedField;

    /**
     * 分区层级
     */
    private Integer partedLevel;


}
