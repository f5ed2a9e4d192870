package com.obvono.dipper.executor.proxy.api.kafka.req;

import com.obvono.dipper.executor.proxy.api.kafka.KafkaConnectInfo;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

// equality covers only this class's fields; toString also shows the connection info
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
public class DeleteTopicsReq extends KafkaConnectInfo {
    private List<String> topics;

    /**
     * stores the caller's list itself; null or an empty list is accepted without any check
     */
    public DeleteTopicsReq topics(List<String> topics) {
        this.topics = topics;
        return this;
    }
}
