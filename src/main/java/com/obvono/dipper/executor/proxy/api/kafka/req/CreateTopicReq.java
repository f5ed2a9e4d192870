/*
 * A request holding a topic name, partition count and replication factor, on top of the inherited
 * Kafka connection info; its fluent setters return this for chaining.
 */
package com.obvono.dipper.executor.proxy.api.kafka.req;

import com.obvono.dipper.executor.proxy.api.kafka.KafkaConnectInfo;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

// equality covers only this class's fields; toString also shows the connection info
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
public class CreateTopicReq extends KafkaConnectInfo {
    private String topic;
    /**
     * Integer and Short are boxed types, so a count or factor left unset stays null rather than 0.
     */
    private Integer partitionNum;
    private Short replicationFactor;

    public CreateTopicReq topic(String topic) {
        this.topic = topic;
        return this;
    }

    public CreateTopicReq partitionNum(Integer partitionNum) {
        this.partitionNum = partitionNum;
        return this;
    }

    public CreateTopicReq replicationFactor(Short replicationFactor) {
        this.replicationFactor = replicationFactor;
        return this;
    }
}
