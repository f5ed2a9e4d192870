package com.obvono.dipper.spi.bean.yarn;

import lombok.Data;

/**
 * A YARN application a task ran.
 */
@Data
public class YarnApplication {

    /**
     * application id
     */
    private String id;

    /**
     * 运行时长, 单位毫秒
     */
    private long elapsedTime;
}
