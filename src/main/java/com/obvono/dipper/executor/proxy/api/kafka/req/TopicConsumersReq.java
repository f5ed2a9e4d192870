package com.obvono.dipper.executor.proxy.api.kafka.req;

import com.obvono.dipper.executor.proxy.api.kafka.KafkaConnectInfo;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

// equality covers only this class's fields; toString also shows the connection info
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
public class TopicConsumersReq extends KafkaConnectInfo {
    private String topic;

    public TopicConsumersReq topic(String topic) {
        this.topic = topic;
        return this;
    }
}
