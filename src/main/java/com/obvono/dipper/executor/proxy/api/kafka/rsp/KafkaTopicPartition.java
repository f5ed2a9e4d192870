package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A partition of a topic; its text form "topic-partition" is what Consumer parses back.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class KafkaTopicPartition {

    private String topic;

    private int partition;

    @Override
    public String toString() {
        return topic + "-" + partition;
    }
}
