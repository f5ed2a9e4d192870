/*
 * Carries the offset state of one consumer group on one topic partition: consumer offset, log
 * size, lag, and the consumer and host that own the partition. The fluent setters take primitives
 * and autobox them into the wrapper fields, so a value set through them is never null. The
 * hand-written equals and hashCode key a detail on cluster, topic, group and partition only, so
 * offsets and owner fields do not change identity.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.Data;

@Data
public class ConsumerDetail {

    private String clusterId;

    private String topic;

    private String groupId;

    private Integer partitionId;

    private Long consumerOffset;

    private Long lag;

    private Long logSize;

    private String consumerId;

    private String host;

    /**
     * Primitive field, so it reads 0 until it is set, and toString leaves it out.
     */
    private long lastUpdateConsumerOffset;

    public ConsumerDetail clusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public ConsumerDetail topic(String topic) {
        this.topic = topic;
        return this;
    }

    public ConsumerDetail groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Autoboxes the int, so partitionId cannot be made null through this setter, although Lombok's
     * generated setPartitionId still accepts null.
     */
    public ConsumerDetail partitionId(int partitionId) {
        this.partitionId = partitionId;
        return this;
    }

    public ConsumerDetail consumerOffset(long consumerOffset) {
        this.consumerOffset = consumerOffset;
        return this;
    }

    public ConsumerDetail lag(long lag) {
        this.lag = lag;
        return this;
    }

    public ConsumerDetail logSize(long logSize) {
        this.logSize = logSize;
        return this;
    }

    public ConsumerDetail consumerId(String consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    public ConsumerDetail host(String host) {
        this.host = host;
        return this;
    }

    public ConsumerDetail lastUpdateConsumerOffset(long lastUpdateConsumerOffset) {
        this.lastUpdateConsumerOffset = lastUpdateConsumerOffset;
        return this;
    }

    /**
     * Hashes the four fields that equals compares, folding each into the running total with the
     * multiplier 31 and counting null as 0.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (clusterId != null ? clusterId.hashCode() : 0);
        result = 31 * result + (topic != null ? topic.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (partitionId != null ? partitionId.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConsumerDetail other = (ConsumerDetail) o;

        // The other object matches only when this object's clusterId, topic and groupId are all
        // non-null and equal to the other's. A detail whose clusterId is null is equal only to
        // itself, because the identity check above is the only path to true in that case.
        if (this.clusterId != null && clusterId.equals(other.clusterId)) {
            if (this.topic != null && this.topic.equals(other.topic)) {
                if (this.groupId != null && this.groupId.equals(other.groupId)) {
                    // Partitions are compared by int value. Two nulls match, and a null never
                    // matches a number.
                    if (this.partitionId == null) {
                        if (other.partitionId != null) {
                            return false;
                        }
                    } else if (other.partitionId == null || this.partitionId.intValue() != other.partitionId.intValue()) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Leaves out lastUpdateConsumerOffset.
        return "ConsumerDetail{" +
                "clusterId='" + clusterId + '\'' +
                ", topic='" + topic + '\'' +
                ", groupId='" + groupId + '\'' +
                ", consumerId='" + consumerId + '\'' +
                ", partitionId=" + partitionId +
                ", consumerOffset=" + consumerOffset +
                ", lag=" + lag +
                ", logSize=" + logSize +
                ", host='" + host + '\'' +
                '}';
    }
}
