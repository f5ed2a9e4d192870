package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据基础对象（存储过程、视图、索引、触发器）
 */
@Data
public class MetaBasic implements Serializable {
}
