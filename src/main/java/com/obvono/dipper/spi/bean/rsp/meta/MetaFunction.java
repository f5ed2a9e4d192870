package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据函数对象
 */
@Data
public class MetaFunction implements Serializable {
    /** 函数 */
    private String functionName;

    /** 数据库 */
    private String schemaName;
}
