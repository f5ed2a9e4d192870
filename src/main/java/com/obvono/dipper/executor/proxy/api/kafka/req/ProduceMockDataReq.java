/*
 * Carries the settings for producing mock messages to a topic: target and payload, a send mode
 * with its fixed-count or interval-and-repeat settings, and the names of the key and value
 * serialization classes.
 */
package com.obvono.dipper.executor.proxy.api.kafka.req;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained accessors make each generated setter return this instance.
 */
@Data
@Accessors(chain = true)
public class ProduceMockDataReq implements Serializable {

    private static final long serialVersionUID = 8777596763418182689L;

    /**
     * schema文本
     */
    private String schemaTxt;

    /**
     * topic
     */
    private String topic;

    /**
     * 分区
     */
    private Integer partition;

    /**
     * message
     */
    private String data;

    /**
     * 当前发送方式
     */
    private Integer sendMode;

    /**
     * 固定模式发送条数
     */
    private Long count;

    /**
     * 按频率发送时间间隔
     */
    private Integer interval;

    /**
     * 按频率发送次数
     */
    private Long totalCount;

    /**
     * key的序列化方式
     */
    private String keyDeserializer;

    /**
     * value的序列化方式
     */
    private String valueDeserializer;

}
