/*
 * Serializable request bean carrying a task instance's SQL text, lineage type, timestamp and Hive
 * metastore, Kerberos and cluster settings; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import lombok.Data;

import java.io.Serializable;

@Data
public class LineageBaseReq implements Serializable {

    private String taskInstanceId;

    private Long timestamp;

    private String lineageType;

    private String sqlText;

    //hive应用字段
    private String metastoreThriftUrl;

    private String currentDatabase;
    private KerberosReq kerberosReq;
    /**
     * Boxed Boolean, so an unset flag stays null rather than false.
     */
    private Boolean lineageFlag;
    private String securityAuthType;
    private String clusterConfPath;
    private String modifyUsername;

    private EngineParamMap<String,String> engineParamMap;
}
