/*
 * Request bean that adds SQL text, parameter values, database, entity, schema and table
 * identifiers, and Kerberos and cluster settings to the connection fields inherited from
 * ConnectReq; Lombok generates its accessors.
 */
package com.obvono.dipper.spi.bean.req;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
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

    private String secondSchemaId;

}
