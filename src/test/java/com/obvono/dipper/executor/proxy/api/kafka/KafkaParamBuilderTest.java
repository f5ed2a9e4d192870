/*
 * Checks that KafkaParamBuilder copies a KafkaConnectInfo's connection fields onto each request
 * passed to it. It also checks that the Consumer and ConsumerDetail response types convert and
 * compare as expected. The builder keeps the requests it has stamped, so a later call rewrites
 * earlier ones too.
 */
package com.obvono.dipper.executor.proxy.api.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.obvono.dipper.executor.proxy.api.kafka.req.CreateTopicReq;
import com.obvono.dipper.executor.proxy.api.kafka.req.TopicExistReq;
import com.obvono.dipper.executor.proxy.api.kafka.rsp.Consumer;
import com.obvono.dipper.executor.proxy.api.kafka.rsp.ConsumerDetail;
import com.obvono.dipper.executor.proxy.api.kafka.rsp.KafkaTopicPartition;
import com.obvono.dipper.executor.proxy.api.kafka.security.Authentication;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KafkaParamBuilderTest {

    @Test
    public void stampsRequestsWithConnectionInfo() {
        Authentication auth = new Authentication();
        KafkaConnectInfo info = new KafkaConnectInfo().bootstrapServers("127.0.0.1:9092").authentication(auth)
                .zkConnect("127.0.0.1:2181").kafkaVersion("2.8").clusterName("c1");
        // The service agent host and port form getServiceUrl, whose scheme comes out upper-case.
        KafkaParamBuilder builder = KafkaParamBuilder.instance(info).serviceAgentHost("127.0.0.1").serviceAgentPort(8080);
        TopicExistReq exist = new TopicExistReq().topic("t");
        builder.topicExist(exist);
        assertEquals("127.0.0.1:9092", exist.getBootstrapServers());
        // The Authentication object is shared by reference, not copied.
        assertSame(auth, exist.getAuthentication());
        assertEquals("127.0.0.1:2181", exist.getZkConnect());
        assertEquals("2.8", exist.getKafkaVersion());
        assertEquals("c1", exist.getClusterName());
        assertEquals("HTTP://127.0.0.1:8080", builder.getServiceUrl());

        // a later request re-stamps the earlier ones with the current connection info
        info.setClusterName("c2");
        // Changing info after the first stamp shows the builder reads the connection info at each
        // call rather than keeping a snapshot.
        CreateTopicReq create = new CreateTopicReq().topic("t2").partitionNum(3);
        builder.createTopic(create);
        assertEquals("c2", create.getClusterName());
        assertEquals("c2", exist.getClusterName());
    }

    @Test
    public void topicPartitionsRoundTripThroughConsumerText() {
        List<KafkaTopicPartition> tps = Arrays.asList(new KafkaTopicPartition("orders", 0), new KafkaTopicPartition("pay", 12));
        Consumer consumer = new Consumer().assignment(tps);
        // Each partition becomes topic-partition text, joined by commas in list order.
        assertEquals("orders-0,pay-12", consumer.getTps());
        assertEquals(tps, new Consumer().assignment(consumer.getTps()).getAssignment());
        // Parsing splits at the last hyphen, so hyphens inside a topic name survive:
        // order-events-3 gives topic order-events.
        assertEquals("order-events", new Consumer().assignment("order-events-3").getAssignment().get(0).getTopic());
    }

    @Test
    public void consumerDetailsWithAndWithoutPartitionDiffer() {
        ConsumerDetail partitioned = new ConsumerDetail().clusterId("c").topic("t").groupId("g").partitionId(1);
        // partitionId takes part in equals, so details differing only in having a partition are
        // unequal.
        assertFalse(partitioned.equals(new ConsumerDetail().clusterId("c").topic("t").groupId("g")));
        assertEquals(partitioned, new ConsumerDetail().clusterId("c").topic("t").groupId("g").partitionId(1));
    }
}
