package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据实体对象
 */
@Data
public class MetaEntity implements Serializable {
}
