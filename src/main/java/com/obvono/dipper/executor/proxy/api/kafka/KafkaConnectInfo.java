/*
 * Serializable holder for what is needed to reach a Kafka cluster: bootstrap servers, ZooKeeper
 * connect string, version, cluster name, authentication and default consumer properties. Lombok
 * generates the accessors, and the chainable setters let callers build one in a single expression.
 */
package com.obvono.dipper.executor.proxy.api.kafka;

import com.obvono.dipper.executor.proxy.api.kafka.security.AuthType;
import com.obvono.dipper.executor.proxy.api.kafka.security.Authentication;
import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

@Data
public class KafkaConnectInfo implements Serializable {
    private static final long serialVersionUID = 4122442504483573983L;

    private String bootstrapServers;

    private String zkConnect;

    private String kafkaVersion;

    private Authentication authentication;

    /**
     * 消费时候默认的一些配置项
     */
    private Properties consumerConf = new Properties();

    private String clusterName;

    private HashMap<String, Object> others;

    public KafkaConnectInfo bootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
        return this;
    }

    public KafkaConnectInfo zkConnect(String zkConnect) {
        this.zkConnect = zkConnect;
        return this;
    }

    public KafkaConnectInfo authentication(Authentication authentication) {
        this.authentication = authentication;
        return this;
    }

    public KafkaConnectInfo kafkaVersion(String kafkaVersion) {
        this.kafkaVersion = kafkaVersion;
        return this;
    }

    /**
     * Replaces the default empty Properties wholesale rather than merging into it; a null argument
     * leaves the field null.
     */
    public KafkaConnectInfo consumerConf(Properties consumerConf) {
        this.consumerConf = consumerConf;
        return this;
    }

    public KafkaConnectInfo clusterName(String clusterName) {
        this.clusterName = clusterName;
        return this;
    }

    /**
     * True only when authentication is present and its type equals AuthType.KERBEROS; a null
     * authentication yields false rather than an exception.
     */
    public boolean isKerberos() {
        return authentication != null && AuthType.KERBEROS.equals(authentication.getAuthType());
    }

    /**
     * Overrides the Lombok-generated text. It is empty when no servers are set; otherwise it is
     * the servers string followed directly by the authentication's own toString, with no
     * separator.
     */
    @Override
    public String toString() {
        if (null == bootstrapServers || bootstrapServers.length() == 0) {
            return "";
        }
        if (null != authentication) {
            return bootstrapServers + authentication.toString();
        } else {
            return bootstrapServers;
        }
    }

}
