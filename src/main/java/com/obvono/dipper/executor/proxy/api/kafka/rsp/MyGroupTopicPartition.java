/*
 * Keys a group, topic and partition triple for hash-based collections. The group and topic are
 * trimmed before comparing, and null is treated the same as an empty string. A null partition is
 * mapped to Integer.MIN_VALUE, so a group and topic with a null partition compare equal to the
 * same pair with partition Integer.MIN_VALUE.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.Data;

@Data
public class MyGroupTopicPartition {

    private static final String EMPTY = "";

    private String group;
    private String topic;
    private Integer partition;

    public MyGroupTopicPartition(String group, String topic, Integer partition) {
        this.group = group;
        this.topic = topic;
        this.partition = partition;
    }

    @Override
    public int hashCode() {
        // Applies the same normalisation as equals, so " g " and "g" give the same hash. Only the
        // topic hash is multiplied by 31.
        return trimToEmpty(this.group).hashCode() + 31 * trimToEmpty(this.topic).hashCode() + nullValueFormat(this.partition);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }

        MyGroupTopicPartition other = (MyGroupTopicPartition) obj;

        if (!trimToEmpty(this.group).equals(trimToEmpty(other.getGroup()))) {
            return false;
        }

        if (!trimToEmpty(this.topic).equals(trimToEmpty(other.getTopic()))) {
            return false;
        }

        // Compares as primitive ints after the null mapping, which avoids reference comparison of
        // Integer objects.
        return nullValueFormat(this.partition) == nullValueFormat(other.getPartition());
    }


    private String trimToEmpty(String str) {
        return str == null ? EMPTY : str.trim();
    }

    private int nullValueFormat(Integer number) {
        return number == null ? Integer.MIN_VALUE : number;
    }
}
