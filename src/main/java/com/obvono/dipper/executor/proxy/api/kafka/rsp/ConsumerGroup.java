/*
 * Holds the total lag of one consumer group on one topic in a cluster. The fluent setters return
 * this for chaining, and Lombok's @Data generates equals, hashCode and toString over all four
 * fields.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.Data;

@Data
public class ConsumerGroup {

    private String clusterId;

    private String topic;

    private String groupId;

    private Long totalLag;

    public ConsumerGroup clusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public ConsumerGroup topic(String topic) {
        this.topic = topic;
        return this;
    }

    public ConsumerGroup groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public ConsumerGroup totalLag(long totalLag) {
        this.totalLag = totalLag;
        return this;
    }
}
