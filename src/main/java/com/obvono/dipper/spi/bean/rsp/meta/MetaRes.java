package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据表对象
 */
@Data
public class MetaRes implements Serializable {
}
