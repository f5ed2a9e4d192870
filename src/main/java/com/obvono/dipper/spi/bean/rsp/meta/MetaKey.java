package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据键对象（主键、外键、唯一键）
 */
@Data
public class MetaKey implements Serializable {
}
