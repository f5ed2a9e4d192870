package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据字段对象
 */
@Data
public class MetaColumn implements Serializable {
    /** 字段类型 */
    private String type;
}
