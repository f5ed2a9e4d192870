/*
 * Carries a topic's cluster id, topic, entity and schema name; each with-method sets one field and
 * returns this, so setters can be chained.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.Data;

@Data
public class TopicSchema {
    private String clusterId;
    private String topic;
    private String entity;
    private String schemaName;

    /**
     * Changes this instance in place rather than a copy, so every holder of the reference sees the
     * new value.
     */
    public TopicSchema withClusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public TopicSchema withTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public TopicSchema withSchemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }

    public TopicSchema withEntity(String entity) {
        this.entity = entity;
        return this;
    }
}
