/*
 * Describes a request to preview a topic between a lower and an upper offset, adding topic, schema
 * and timeout to the inherited connection details. Lombok generates getters and setters, and the
 * only constructor demands both offsets, so every instance starts with them set.
 */
package com.obvono.dipper.executor.proxy.api.kafka.req;

import com.obvono.dipper.executor.proxy.api.kafka.KafkaConnectInfo;
import com.obvono.dipper.executor.proxy.api.kafka.entity.ProtocolType;

import java.beans.ConstructorProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class TopicPreviewRangeReq extends KafkaConnectInfo {

    /**
     * topic
     */
    private String topic;

    /**
     * 偏移量上界
     */
    @NonNull
    private Integer offsetUpper;

    /**
     * 偏移量下界
     */
    @NonNull
    private Integer offsetLower;

    /**
     * schema text
     */
    private String schemaText;

    /**
     * 协议类型
     */
    private ProtocolType schemaType;

    /**
     * 超时
     */
    private Long timeout;

    /**
     * Property names let bean tools map named values onto this constructor; Lombok adds null
     * checks for the annotated parameters, so a missing offset throws NullPointerException.
     */
    @ConstructorProperties({"offsetUpper", "offsetLower"})
    public TopicPreviewRangeReq(@NonNull Integer offsetUpper, @NonNull Integer offsetLower) {
        this.offsetUpper = offsetUpper;
        this.offsetLower = offsetLower;
    }

    public TopicPreviewRangeReq topic(String topic) {
        this.topic = topic;
        return this;
    }

    /**
     * Unlike the constructor and the generated setters, these chained offset methods carry no null
     * check.
     */
    public TopicPreviewRangeReq offsetUpper(Integer offsetUpper) {
        this.offsetUpper = offsetUpper;
        return this;
    }

    public TopicPreviewRangeReq offsetLower(Integer offsetLower) {
        this.offsetLower = offsetLower;
        return this;
    }

    public TopicPreviewRangeReq schemaText(String schemaText) {
        this.schemaText = schemaText;
        return this;
    }

    /**
     * Schema type and timeout have no defaults here and stay null until set.
     */
    public TopicPreviewRangeReq schemaType(ProtocolType schemaType) {
        this.schemaType = schemaType;
        return this;
    }

    public TopicPreviewRangeReq timeout(Long timeout) {
        this.timeout = timeout;
        return this;
    }

}
