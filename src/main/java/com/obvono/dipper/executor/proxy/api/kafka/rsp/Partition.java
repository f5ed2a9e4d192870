/*
 * Describes one topic partition: its leader, replica and in-sync replica lists, and its log size.
 * The fluent setters take primitives for the numeric fields and return this for chaining. Lombok's
 * @Data supplies equals and hashCode over all seven fields, and the class overrides toString with
 * its own format.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.Data;

@Data
public class Partition {

    private String clusterId;

    private String topic;

    private Integer partitionId;

    private Integer leader;

    /**
     * Replicas and isr are kept as single strings; this class neither parses them nor checks their
     * format.
     */
    private String replicas;

    private String isr;

    private Long logSize;

    public Partition clusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public Partition topic(String topic) {
        this.topic = topic;
        return this;
    }

    public Partition partitionId(int partitionId) {
        this.partitionId = partitionId;
        return this;
    }

    public Partition leader(int leader) {
        this.leader = leader;
        return this;
    }

    public Partition replicas(String replicas) {
        this.replicas = replicas;
        return this;
    }

    public Partition isr(String isr) {
        this.isr = isr;
        return this;
    }

    public Partition logSize(long logSize) {
        this.logSize = logSize;
        return this;
    }

    /**
     * Lists every field in declaration order, quoting the string fields and printing the numeric
     * fields bare, so null values appear as null.
     */
    @Override
    public String toString() {
        return "Partition{" +
                "clusterId='" + clusterId + '\'' +
                ", topic='" + topic + '\'' +
                ", partitionId=" + partitionId +
                ", leader=" + leader +
                ", replicas='" + replicas + '\'' +
                ", isr='" + isr + '\'' +
                ", logSize=" + logSize +
                '}';
    }
}
