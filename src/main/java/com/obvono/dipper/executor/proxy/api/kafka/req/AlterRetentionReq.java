/*
 * Request to change retention for several topics, adding a topic list and a retention in days to
 * the connection info. Each fluent setter assigns its field and returns this, so calls chain in
 * any order.
 */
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
public class AlterRetentionReq extends KafkaConnectInfo {
    private List<String> topics;
    private Long retentionInDay;

    /**
     * Keeps the given list reference itself, so later changes to that list show here.
     */
    public AlterRetentionReq topics(List<String> topics) {
        this.topics = topics;
        return this;
    }

    public AlterRetentionReq retentionInDay(Long retentionInDay) {
        this.retentionInDay = retentionInDay;
        return this;
    }
}
