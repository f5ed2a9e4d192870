/*
 * Serializable Lombok data holder for a topic's partition count, replication factor, description,
 * retention in days and schema text.
 */
package com.obvono.dipper.executor.proxy.api.kafka.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class TopicMetaData implements Serializable {
    private static final long serialVersionUID = -5017604892406675887L;

    private Integer partitionNum;

    private Integer replicationFactor;

    private String description;

    private Long retentionInDay;

    private String schemaText;
}
