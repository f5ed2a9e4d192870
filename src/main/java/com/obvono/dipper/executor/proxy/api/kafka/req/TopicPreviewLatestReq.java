/*
 * Describes a request to preview the most recent records of a topic, adding topic, preview size,
 * schema and timeout to the inherited connection details. Fields start with defaults, so a caller
 * sets only what differs, through either the chained methods that return this instance or the
 * plain setters.
 */
package com.obvono.dipper.executor.proxy.api.kafka.req;

import com.obvono.dipper.executor.proxy.api.kafka.KafkaConnectInfo;
import com.obvono.dipper.executor.proxy.api.kafka.entity.ProtocolType;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Equality and hash code ignore the inherited connection fields, while the string form includes
 * them.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ToString(callSuper = true)
public class TopicPreviewLatestReq extends KafkaConnectInfo {

    /**
     * topic
     */
    private String topic;

    /**
     * 最大预览条数
     */
    private Integer limitSize = 10;

    /**
     * schema text
     */
    private String schemaText;

    /**
     * 协议类型
     */
    private ProtocolType schemaType = ProtocolType.JSON;

    /**
     * 超时
     */
    private Long timeout = 30000L;

    /**
     * Each chained method overwrites its field and returns this, so calls can be strung together
     * after the no-argument constructor.
     */
    public TopicPreviewLatestReq topic(String topic) {
        this.topic = topic;
        return this;
    }

    public TopicPreviewLatestReq limitSize(Integer limitSize) {
        this.limitSize = limitSize;
        return this;
    }

    public TopicPreviewLatestReq schemaText(String schemaText) {
        this.schemaText = schemaText;
        return this;
    }

    public TopicPreviewLatestReq schemaType(ProtocolType schemaType) {
        this.schemaType = schemaType;
        return this;
    }

    public TopicPreviewLatestReq timeout(Long timeout) {
        this.timeout = timeout;
        return this;
    }
    
	public String getTopic() {
		return topic;
	}

	public Integer getLimitSize() {
		return limitSize;
	}

	public String getSchemaText() {
		return schemaText;
	}

	public ProtocolType getSchemaType() {
		return schemaType;
	}

	public Long getTimeout() {
		return timeout;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * No null check is made, so null replaces the default of 10.
	 */
	public void setLimitSize(Integer limitSize) {
		this.limitSize = limitSize;
	}

	public void setSchemaText(String schemaText) {
		this.schemaText = schemaText;
	}

	public void setSchemaType(ProtocolType schemaType) {
		this.schemaType = schemaType;
	}

	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}

}
