/*
 * Assembles the parameters for a call to a Kafka service agent: connection settings, a timeout,
 * the agent address and one or more request objects. One of the instance(...) factories fixes the
 * servers, authentication and connection info first. Each request setter then stamps those onto
 * its request and, via setZkConnectForReq, copies the ZooKeeper string, Kafka version and cluster
 * name into every request already held. Callers chain the setters, then read back the prepared
 * requests and getServiceUrl().
 */
package com.obvono.dipper.executor.proxy.api.kafka;

import com.obvono.common.exception.BizException;
import com.obvono.dipper.executor.proxy.api.enums.Constant;
import com.obvono.dipper.executor.proxy.api.kafka.req.AddPartitionReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.AlterDescriptionReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.AlterRetentionReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.CreateTopicReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.DeleteTopicsReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.TopicConsumersReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.TopicExistReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.TopicInfoReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.TopicPartitionsReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.TopicPreviewLatestReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.TopicPreviewRangeReq;
import com.obvono.dipper.executor.proxy.api.kafka.security.Authentication;
import com.google.common.base.Strings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class KafkaParamBuilder {

    private String bootstrapServers;

    private Authentication authentication;

    /**
     * Source of the ZooKeeper string, version and cluster name that setZkConnectForReq copies into
     * requests; it is non-null after either factory.
     */
    private KafkaConnectInfo kafkaConnectInfo;
    /**
     * 客户端请求超时时间，默认为10s
     */
    private int timeout = Constant.DEFAULT_TIMEOUT;

    /**
     * 超时时间的时间单位
     */
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * 服务代理的协议
     */
    private String serverAgentProtocol;

    /**
     * 服务代理的地址
     */
    private String serviceAgentUrl;


    /**
     * One slot per operation. Each stays null until its setter runs, and setZkConnectForReq skips
     * null slots.
     */
    private TopicExistReq topicExistReq;

    private TopicInfoReq topicInfoReq;

    private TopicPartitionsReq topicPartitionsReq;

    private AddPartitionReq addPartitionReq;

    private AlterDescriptionReq alterDescriptionReq;

    private AlterRetentionReq alterRetentionReq;

    private CreateTopicReq createTopicReq;

    private DeleteTopicsReq deleteTopicsReq;

    private TopicPreviewLatestReq topicPreviewLatestReq;

    private TopicPreviewRangeReq topicPreviewRangeReq;

    private TopicConsumersReq topicConsumersReq;


    /**
     * Builds its own KafkaConnectInfo holding only the servers and authentication. zkConnect,
     * kafkaVersion and clusterName are therefore null, and the request setters copy those nulls
     * into the requests.
     */
    public static KafkaParamBuilder instance(String bootstrapServers,
                                             Authentication authentication) {
        KafkaParamBuilder kafkaParamBuilder = new KafkaParamBuilder();
        kafkaParamBuilder.bootstrapServers = bootstrapServers;
        kafkaParamBuilder.authentication = authentication;
        kafkaParamBuilder.kafkaConnectInfo = new KafkaConnectInfo().authentication(authentication).bootstrapServers(bootstrapServers);
        return kafkaParamBuilder;
    }


    /**
     * Scans the builder's declared fields by reflection. For each non-null field whose declared
     * type directly extends KafkaConnectInfo, it calls that type's setZkConnect, setKafkaVersion
     * and setClusterName with values from kafkaConnectInfo. Only the direct superclass is checked,
     * so the kafkaConnectInfo field itself and the String fields are skipped. Any reflection or
     * invocation failure becomes a BizException without the original cause. A null
     * kafkaConnectInfo also ends there once any request is held, because its getters throw inside
     * the try.
     */
    public static void setZkConnectForReq(KafkaParamBuilder kafkaParamBuilder, KafkaConnectInfo kafkaConnectInfo) {
        Field[] fields = kafkaParamBuilder.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.getType().getSuperclass() == KafkaConnectInfo.class && field.get(kafkaParamBuilder) != null) {
                    Method setZkConnect = field.getType().getMethod("setZkConnect", String.class);
                    Method setKafkaVersion = field.getType().getMethod("setKafkaVersion", String.class);
                    Method setClusterName = field.getType().getMethod("setClusterName", String.class);
                    setZkConnect.invoke(field.get(kafkaParamBuilder), kafkaConnectInfo.getZkConnect());
                    setKafkaVersion.invoke(field.get(kafkaParamBuilder), kafkaConnectInfo.getKafkaVersion());
                    setClusterName.invoke(field.get(kafkaParamBuilder), kafkaConnectInfo.getClusterName());
                }
            }
        } catch (Exception e) {
            throw new BizException("设置zkConnect发生错误");
        }
    }

    /**
     * Keeps the passed object itself, not a copy, but reads servers and authentication only once
     * here. A null argument throws NullPointerException.
     */
    public static KafkaParamBuilder instance(KafkaConnectInfo kafkaConnectInfo) {
        KafkaParamBuilder kafkaParamBuilder = new KafkaParamBuilder();
        kafkaParamBuilder.bootstrapServers = kafkaConnectInfo.getBootstrapServers();
        kafkaParamBuilder.authentication = kafkaConnectInfo.getAuthentication();
        kafkaParamBuilder.kafkaConnectInfo = kafkaConnectInfo;
        return kafkaParamBuilder;
    }

    /**
     * Holds the value from timeout(...), or Constant.DEFAULT_TIMEOUT if that was never called or
     * was given a non-positive value.
     */
    public int getTimeout() {
        return timeout;
    }


    public TimeUnit getTimeoutUnit() {
        return timeUnit;
    }

    public KafkaParamBuilder serviceAgentUrl(String dsourceAgentUrl) {
        serverAgentProtocol = "HTTP";
        serviceAgentUrl = dsourceAgentUrl;
        return this;
    }


    /**
     * Prepends the host to whatever address exists, so host and port work in either order. Host
     * "h" then port 80 gives "h", then "h:80"; port first gives ":80", then "h:80". Called after
     * serviceAgentUrl, it prefixes the full address.
     */
    public KafkaParamBuilder serviceAgentHost(String host) {
        serverAgentProtocol = "HTTP";
        serviceAgentUrl = host + Strings.nullToEmpty(serviceAgentUrl);
        return this;
    }

    /**
     * Appends ":" and the port; a null port yields ":null".
     */
    public KafkaParamBuilder serviceAgentPort(Integer port) {
        serverAgentProtocol = "HTTP";
        serviceAgentUrl = Strings.nullToEmpty(serviceAgentUrl) + ":" + port;
        return this;
    }

    /**
     * Falls back instead of rejecting bad input: a timeout of 0 or -5 uses
     * Constant.DEFAULT_TIMEOUT, and a null unit becomes seconds.
     */
    public KafkaParamBuilder timeout(int timeout, TimeUnit timeUnit) {
        this.timeout = timeout > 0 ? timeout : Constant.DEFAULT_TIMEOUT;
        this.timeUnit = timeUnit != null ? timeUnit : TimeUnit.SECONDS;
        return this;
    }


    /**
     * Every request setter below follows the same steps. It stores the request, overwrites the
     * request's authentication and servers with the builder's, then refreshes ZooKeeper string,
     * version and cluster name on all held requests. A null request throws NullPointerException at
     * setAuthentication.
     */
    public KafkaParamBuilder topicExist(TopicExistReq topicExistReq) {
        this.topicExistReq = topicExistReq;
        this.topicExistReq.setAuthentication(authentication);
        this.topicExistReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }

    public KafkaParamBuilder topicInfo(TopicInfoReq topicInfoReq) {
        this.topicInfoReq = topicInfoReq;
        this.topicInfoReq.setAuthentication(authentication);
        this.topicInfoReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }


    public KafkaParamBuilder topicPartitions(TopicPartitionsReq topicPartitionsReq) {
        this.topicPartitionsReq = topicPartitionsReq;
        this.topicPartitionsReq.setAuthentication(authentication);
        this.topicPartitionsReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }

    public KafkaParamBuilder addPartition(AddPartitionReq addPartitionReq) {
        this.addPartitionReq = addPartitionReq;
        this.addPartitionReq.setAuthentication(authentication);
        this.addPartitionReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }

    public KafkaParamBuilder alterDescription(AlterDescriptionReq alterDescriptionReq) {
        this.alterDescriptionReq = alterDescriptionReq;
        this.alterDescriptionReq.setAuthentication(authentication);
        this.alterDescriptionReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }

    public KafkaParamBuilder alterRetention(AlterRetentionReq alterRetentionReq) {
        this.alterRetentionReq = alterRetentionReq;
        this.alterRetentionReq.setAuthentication(authentication);
        this.alterRetentionReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }

    public KafkaParamBuilder createTopic(CreateTopicReq createTopicReq) {
        this.createTopicReq = createTopicReq;
        this.createTopicReq.setAuthentication(authentication);
        this.createTopicReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }

    public KafkaParamBuilder deleteTopicsReq(DeleteTopicsReq deleteTopicsReq) {
        this.deleteTopicsReq = deleteTopicsReq;
        this.deleteTopicsReq.setAuthentication(authentication);
        this.deleteTopicsReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }


    public KafkaParamBuilder topicPreviewLatestReq(TopicPreviewLatestReq topicPreviewLatestReq) {
        this.topicPreviewLatestReq = topicPreviewLatestReq;
        this.topicPreviewLatestReq.setAuthentication(authentication);
        this.topicPreviewLatestReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }

    public KafkaParamBuilder topicPreviewRangeReq(TopicPreviewRangeReq topicPreviewRangeReq) {
        this.topicPreviewRangeReq = topicPreviewRangeReq;
        this.topicPreviewRangeReq.setAuthentication(authentication);
        this.topicPreviewRangeReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }


    public KafkaParamBuilder topicConsumersReq(TopicConsumersReq topicConsumersReq) {
        this.topicConsumersReq = topicConsumersReq;
        this.topicConsumersReq.setAuthentication(authentication);
        this.topicConsumersReq.setBootstrapServers(bootstrapServers);
        setZkConnectForReq(this, kafkaConnectInfo);
        return this;
    }


    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public String getServerAgentProtocol() {
        return serverAgentProtocol;
    }

    public String getServiceUrl() {
        return serverAgentProtocol + "://" + serviceAgentUrl;
    }

    public AddPartitionReq getAddPartitionReq() {
        return addPartitionReq;
    }

    public AlterDescriptionReq getAlterDescriptionReq() {
        return alterDescriptionReq;
    }

    public AlterRetentionReq getAlterRetentionReq() {
        return alterRetentionReq;
    }

    public CreateTopicReq getCreateTopicReq() {
        return createTopicReq;
    }

    public DeleteTopicsReq getDeleteTopicsReq() {
        return deleteTopicsReq;
    }

    /**
     * Request getters return the stored object as-is, already stamped by its setter, or null if
     * that setter never ran.
     */
    public TopicExistReq getTopicExistReq() {
        return topicExistReq;
    }

    public TopicInfoReq getTopicInfoReq() {
        return topicInfoReq;
    }

    public TopicPartitionsReq getTopicPartitionsReq() {
        return topicPartitionsReq;
    }

    /**
     * Returns the shared connection info, so changes made through it affect what later request
     * setters copy.
     */
    public KafkaConnectInfo getKafkaConnectInfo() {
        return kafkaConnectInfo;
    }

    public TopicPreviewLatestReq getTopicPreviewLatestReq() {
        return topicPreviewLatestReq;
    }

    public TopicPreviewRangeReq getTopicPreviewRangeReq() {
        return topicPreviewRangeReq;
    }

    public TopicConsumersReq getTopicConsumersReq() {
        return topicConsumersReq;
    }
}
