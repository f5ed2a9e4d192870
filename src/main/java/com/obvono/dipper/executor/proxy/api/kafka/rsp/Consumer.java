/*
 * Describes one consumer in a consumer group together with the topic partitions assigned to it.
 * The fluent setters return this so a caller can chain them. The two assignment overloads fill the
 * partition list either by parsing a comma separated string or by taking a ready list. The
 * hand-written equals and hashCode identify a consumer only by cluster id, group id and consumer
 * id, so host and assignment never affect set or map lookups.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

@Data
public class Consumer {

    private String clusterId;

    private String groupId;

    private String consumerId;

    private String host;

    /**
     * Comma separated form of the assignment; only the List overload of assignment writes it.
     */
    private String tps;

    private List<KafkaTopicPartition> assignment;

    public Consumer clusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public Consumer groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public Consumer consumerId(String consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    public Consumer host(String host) {
        this.host = host;
        return this;
    }

    /**
     * Parses a comma separated list of "topic-partition" entries into the assignment.
     */
    public Consumer assignment(String tps) {
        // A null, empty or whitespace-only string leaves the existing assignment untouched and
        // still returns this.
        if (StringUtils.isNotBlank(tps)) {
            List<String> tpList = Arrays.asList(tps.split(","));
            List<KafkaTopicPartition> topicPartitions = new ArrayList<>(tpList.size());
            for (String tpStr : tpList) {
                // The topic is the text before the last dash and the partition is the text after
                // it. For example, "order-events-2" gives topic "order-events" and partition 2.
                String[] tpStrArray = tpStr.split("-");
                String topic = StringUtils.substringBeforeLast(tpStr, "-");
                // An entry whose last segment is not a plain integer throws NumberFormatException
                // and aborts the whole parse. For example, "orders" has no dash, so
                // parseInt("orders") fails. In "a-1,,b-2" the empty middle entry fails on
                // parseInt(""), and in "a-1 ,b-2" the trailing space makes "1 " fail, while "a-1,
                // b-2" yields topic " b" with its leading space kept.
                int partition = Integer.parseInt(tpStrArray[tpStrArray.length - 1]);

                topicPartitions.add(new KafkaTopicPartition(topic, partition));
            }
            // The parsed list replaces any previous assignment rather than adding to it, and tps
            // keeps whatever value it had before.
            this.assignment = topicPartitions;
        }
        return this;
    }

    public Consumer assignment(List<KafkaTopicPartition> assignment) {
        // Joins the string form of each element with commas; the list must be non-null, because
        // toArray is called on it directly.
        this.tps = StringUtils.join(assignment.toArray(),",");
        this.assignment = assignment;
        return this;
    }


    /**
     * Uses the same three identity fields as equals, with null counted as 0, so objects that are
     * equal always produce the same hash.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (clusterId != null ? clusterId.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (consumerId != null ? consumerId.hashCode() : 0);
        return result;
    }

    /**
     * Compares clusterId, groupId and consumerId field by field; two nulls in the same field count
     * as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) {
            return false;
        } else {
            Consumer other = (Consumer) o;
            if (this.clusterId == null) {
                if (other.clusterId != null) {
                    return false;
                }
            } else if (!this.clusterId.equals(other.clusterId)) {
                return false;
            }

            if (this.groupId == null) {
                if (other.groupId != null) {
                    return false;
                }
            } else if (!this.groupId.equals(other.groupId)) {
                return false;
            }

            if (this.consumerId == null) {
                if (other.consumerId != null) {
                    return false;
                }
            } else if (!this.consumerId.equals(other.consumerId)) {
                return false;
            }


            return true;
        }
    }

    @Override
    public String toString() {
        return "Consumer{" +
                "clusterId='" + clusterId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", consumerId='" + consumerId + '\'' +
                ", host='" + host + '\'' +
                ", tps='" + tps + '\'' +
                ", assignment=" + assignment +
                '}';
    }
}
