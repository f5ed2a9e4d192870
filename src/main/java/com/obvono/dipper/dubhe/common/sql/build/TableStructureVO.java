/*
 * Describes a table as its name, storage type code and field list, with accessors that Lombok
 * generates.
 */
package com.obvono.dipper.dubhe.common.sql.build;

import java.util.List;

import lombok.Data;

@Data
public class TableStructureVO {
    /**
     * 表名
     */
    private String tableName;

    /**
     * 存储类型
     */
    private Integer storageType;

    /**
     * 字段列表
     */
    private List<TableFieldStructureVO> tableFields;
}
