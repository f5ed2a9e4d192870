/*
 * Carries a Kafka connection request: the connection details, optional preview, topic metadata and
 * mock-data payloads, and three ways to name topics (one topic, a list, or a pattern).
 * getConnectUrl reads the bootstrap servers from the connection details, so those must be set
 * before anything asks for the URL. Equality, hashing and the string form all use the same seven
 * fields declared here, and canEqual keeps equals symmetric with subclasses.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.enums.DBTypeEnums;
import com.obvono.dipper.executor.proxy.api.kafka.KafkaConnectInfo;
import com.obvono.dipper.executor.proxy.api.kafka.entity.PreviewReq;
import com.obvono.dipper.executor.proxy.api.kafka.entity.TopicMetaData;
import com.obvono.dipper.executor.proxy.api.kafka.req.ProduceMockDataReq;

import java.util.List;

/**
 * Connection request for Kafka. The constructor fixes the database type to KAFKA.
 */
public class KafkaReq extends ConnectReq {

	/**
	 * Keep this value fixed. Changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -5127101055165666498L;

	/**
	 * Source of getConnectUrl. It is null until setKafkaConnectInfo runs, because the constructor
	 * leaves it unset.
	 */
	private KafkaConnectInfo kafkaConnectInfo;

	private PreviewReq previewReq;

	private TopicMetaData topicMetaData;

	private ProduceMockDataReq produceMockDataReq;

	/**
	 * topic, topics and topicPattern are independent fields. Nothing in this class checks that
	 * only one of them is set, and nothing combines them.
	 */
	private String topic;

	private List<String> topics;

	private String topicPattern;

	public KafkaReq() {
		// Goes through the inherited setter, so every new instance starts with the KAFKA type
		// before any other field is set.
		this.setDbType(DBTypeEnums.KAFKA.name());
	}

	/**
	 * 连接地址取kafka的bootstrap servers
	 */
	@Override
	public String getConnectUrl() {
		// Throws NullPointerException when kafkaConnectInfo has not been set. Any caller of
		// getConnectUrl needs setKafkaConnectInfo to have run first.
		return this.kafkaConnectInfo.getBootstrapServers();
	}

	/**
	 * Returns the stored reference, so a caller that changes the returned object changes this
	 * request too.
	 */
	public KafkaConnectInfo getKafkaConnectInfo() {
		return this.kafkaConnectInfo;
	}

	public PreviewReq getPreviewReq() {
		return this.previewReq;
	}

	public TopicMetaData getTopicMetaData() {
		return this.topicMetaData;
	}

	public ProduceMockDataReq getProduceMockDataReq() {
		return this.produceMockDataReq;
	}

	public String getTopic() {
		return this.topic;
	}

	public List<String> getTopics() {
		return this.topics;
	}

	public String getTopicPattern() {
		return this.topicPattern;
	}

	/**
	 * Setters return this so calls can be chained, for example new
	 * KafkaReq().setTopic("t").setTopicPattern("p").
	 */
	public KafkaReq setKafkaConnectInfo(KafkaConnectInfo kafkaConnectInfo) {
		// Stores the object as given, without copying it. Later changes to it by the caller show
		// up in getConnectUrl, equals and hashCode.
		this.kafkaConnectInfo = kafkaConnectInfo;
		return this;
	}

	public KafkaReq setPreviewReq(PreviewReq previewReq) {
		this.previewReq = previewReq;
		return this;
	}

	public KafkaReq setTopicMetaData(TopicMetaData topicMetaData) {
		this.topicMetaData = topicMetaData;
		return this;
	}

	public KafkaReq setProduceMockDataReq(ProduceMockDataReq produceMockDataReq) {
		this.produceMockDataReq = produceMockDataReq;
		return this;
	}

	public KafkaReq setTopic(String topic) {
		this.topic = topic;
		return this;
	}

	/**
	 * The list is kept by reference. Adding to it after the request is placed in a hash-based
	 * collection changes hashCode and can make the entry unreachable.
	 */
	public KafkaReq setTopics(List<String> topics) {
		this.topics = topics;
		return this;
	}

	public KafkaReq setTopicPattern(String topicPattern) {
		this.topicPattern = topicPattern;
		return this;
	}

	/**
	 * Compares only the fields declared here, not those inherited from ConnectReq.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof KafkaReq)) return false;
		KafkaReq other = (KafkaReq) o;
		// Asks the other object, so a subclass whose canEqual rejects KafkaReq makes both
		// directions return false.
		if (!other.canEqual(this)) return false;
		Object this$kafkaConnectInfo = this.getKafkaConnectInfo();
		Object other$kafkaConnectInfo = other.getKafkaConnectInfo();
		if (this$kafkaConnectInfo == null ? other$kafkaConnectInfo != null : !this$kafkaConnectInfo.equals(other$kafkaConnectInfo))
			return false;
		Object this$previewReq = this.getPreviewReq();
		Object other$previewReq = other.getPreviewReq();
		if (this$previewReq == null ? other$previewReq != null : !this$previewReq.equals(other$previewReq))
			return false;
		Object this$topicMetaData = this.getTopicMetaData();
		Object other$topicMetaData = other.getTopicMetaData();
		if (this$topicMetaData == null ? other$topicMetaData != null : !this$topicMetaData.equals(other$topicMetaData))
			return false;
		Object this$produceMockDataReq = this.getProduceMockDataReq();
		Object other$produceMockDataReq = other.getProduceMockDataReq();
		if (this$produceMockDataReq == null ? other$produceMockDataReq != null : !this$produceMockDataReq.equals(other$produceMockDataReq))
			return false;
		Object this$topic = this.getTopic();
		Object other$topic = other.getTopic();
		if (this$topic == null ? other$topic != null : !this$topic.equals(other$topic)) return false;
		Object this$topics = this.getTopics();
		Object other$topics = other.getTopics();
		// List.equals is order-sensitive, so ["a","b"] and ["b","a"] are not equal.
		if (this$topics == null ? other$topics != null : !this$topics.equals(other$topics)) return false;
		Object this$topicPattern = this.getTopicPattern();
		Object other$topicPattern = other.getTopicPattern();
		if (this$topicPattern == null ? other$topicPattern != null : !this$topicPattern.equals(other$topicPattern))
			return false;
		return true;
	}

	/**
	 * A subclass that adds fields to equals must override this to test for its own type; otherwise
	 * a KafkaReq and the subclass instance could compare equal one way only.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof KafkaReq;
	}

	/**
	 * Uses the same fields as equals, with 59 as the multiplier and 43 for a null field.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $kafkaConnectInfo = this.getKafkaConnectInfo();
		// For an all-null instance, the first two steps give 1*59+43=102 and then 102*59+43=6061.
		// Later steps overflow int and wrap silently, which does not matter for a hash.
		result = result * PRIME + ($kafkaConnectInfo == null ? 43 : $kafkaConnectInfo.hashCode());
		Object $previewReq = this.getPreviewReq();
		result = result * PRIME + ($previewReq == null ? 43 : $previewReq.hashCode());
		Object $topicMetaData = this.getTopicMetaData();
		result = result * PRIME + ($topicMetaData == null ? 43 : $topicMetaData.hashCode());
		Object $produceMockDataReq = this.getProduceMockDataReq();
		result = result * PRIME + ($produceMockDataReq == null ? 43 : $produceMockDataReq.hashCode());
		Object $topic = this.getTopic();
		result = result * PRIME + ($topic == null ? 43 : $topic.hashCode());
		Object $topics = this.getTopics();
		// List.hashCode depends on element order, which matches the order-sensitive List.equals in
		// equals.
		result = result * PRIME + ($topics == null ? 43 : $topics.hashCode());
		Object $topicPattern = this.getTopicPattern();
		result = result * PRIME + ($topicPattern == null ? 43 : $topicPattern.hashCode());
		return result;
	}

	public String toString() {
		// Prints fields in declaration order, with nested objects shown through their own
		// toString. Inherited ConnectReq fields do not appear.
		return "KafkaReq(kafkaConnectInfo=" + this.getKafkaConnectInfo() + ", previewReq=" + this.getPreviewReq() + ", topicMetaData=" + this.getTopicMetaData() + ", produceMockDataReq=" + this.getProduceMockDataReq() + ", topic=" + this.getTopic() + ", topics=" + this.getTopics() + ", topicPattern=" + this.getTopicPattern() + ")";
	}
}
