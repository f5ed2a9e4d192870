/*
 * Holds one cluster's id, connect address, connect type and Kerberos flag. Each fluent setter
 * assigns one field and returns this so calls can be chained, and Lombok's @Data adds getters,
 * setters, equals, hashCode and toString over all four fields.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.Data;

@Data
public class Cluster {

    private String clusterId;

    private String connectAddress;

    private Integer connectType;

    private Boolean kerberosEnabled;

    public Cluster clusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public Cluster connectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
        return this;
    }

    public Cluster connectType(Integer connectType) {
        this.connectType = connectType;
        return this;
    }

    public Cluster kerberosEnabled(Boolean kerberosEnabled) {
        this.kerberosEnabled = kerberosEnabled;
        return this;
    }
}
