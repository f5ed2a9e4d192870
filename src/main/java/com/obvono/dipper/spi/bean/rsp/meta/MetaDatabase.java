package com.obvono.dipper.spi.bean.rsp.meta;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据库对象
 */
@Data
public class MetaDatabase implements Serializable {
}
