/*
 * Serializable request bean that adds SQL, its parameters, database, entity, schema and table
 * lookup fields, and Kerberos and cluster settings to the connection fields it inherits from
 * ConnectReq.
 */
package com.obvono.dipper.executor.proxy.api.req;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Data
@ToString(callSuper = true)
public class MetaReq extends ConnectReq implements Serializable {

    private String executeSql;
    private List<Object> paramList;
    private List<String> dbNameList;

    private String entityName;
    private String entityId;
    private List<String> entityIdList;
    private List<String> schemaIdList;
    private String modifyUserName;
    private Boolean addressHa;
    private String engineParam;
    private KerberosReq kerberosReq;
    private String securityAuthType;
    private String clusterConfPath;

    private String tableName;
    private String column;


}
