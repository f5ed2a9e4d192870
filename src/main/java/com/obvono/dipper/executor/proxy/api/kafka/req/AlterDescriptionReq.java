/*
 * A request holding a topic and a description, on top of the inherited Kafka connection info.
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
public class AlterDescriptionReq extends KafkaConnectInfo {
    private String topic;
    private String description;

    /**
     * Unlike the generated setTopic, this returns this, so calls like new
     * AlterDescriptionReq().topic(t).description(d) chain.
     */
    public AlterDescriptionReq topic(String topic) {
        this.topic = topic;
        return this;
    }

    public AlterDescriptionReq description(String description) {
        this.description = description;
        return this;
    }
}
