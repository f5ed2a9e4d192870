/*
 * Holds the settings an execution engine plugin is configured with, as a serializable bean whose
 * accessors Lombok generates. Most fields are plain strings read through those generated getters.
 * A few hand-written methods add behaviour: defaults for unset values, and packing the Kerberos
 * credentials into a request object. Callers populate the fields through setters before reading
 * the derived values.
 */
package com.obvono.dipper.executor.proxy.api.config;

import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.config.PluginConfig;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.Optional;

@Data
@ToString
public class EnginePluginConfig implements PluginConfig, Serializable {

    private String executionEngine;

    private Boolean isHiveRoleAdmin;

    /**
     * Turns the boxed flag into a primitive, so an unset (null) value reads as false rather than
     * throwing on unboxing.
     */
    public boolean isHiveRoleAdmin() {
        return Optional.ofNullable(isHiveRoleAdmin).orElse(false);
    }

    private String baseExecDir;

    /**
     * hdfs 根目录
     */
    private String hdfsPathPrefix;


    private String realm;

    /**
     * spark的大版本
     */
    private Integer sparkMajorVersion;

    private String clusterType;

    private String securityAuthType;

    /**
     * python执行路径
     */
    private String python;

    /**
     * datax执行脚本
     */
    private String datax;

    /**
     * 插件jar包路径
     */
    private String resourcePluginPath;


    /**
     * keytab文件路径
     */
    private String keytabDir;

    /**
     * keytab文件名
     */
    private String keytab;

    /**
     * kerberos配置文件名称
     */
    private String krb5Conf;

    private String hiveServer2Principal;

    private String principal;

    /**
     * Kerberos认证 是否需要定时刷新票据
     */
    private boolean needRenewTicket;
    /**
     * Kerberos最大续期时间
     */
    private Long maxRenewTicketLife;


    /**
     * storm server url
     */
    private String stormUrl;


    /**
     * canal server ip
     */
    private String canalServerIp;


    /**
     * canal server port
     */
    private String canalServerPort;


    /**
     * canal server username
     */
    private String canalServerUserName;


    /**
     * canal server password
     */
    private String canalServerPassword;


    /**
     * canal自动扫描路径
     */
    private String canalAutoScanPath;


    /**
     * stream任务 -服务端 -xms设置
     */
    private String streamXms;


    /**
     * stream任务 -服务端 -xmx设置
     */
    private String streamXmx;

    /**
     * Fallback for the number of retained history instances when maxLifecycleNum is not
     * configured.
     */
    private static final Long MAX_LIFECYCLE = 10000L;

    /**
     * 任务保留历史执行实例个数
     */

    private Long maxLifecycleNum;

    /**
     * A null maxLifecycleNum yields 10000, while a configured 30 yields 30. The Lombok getter
     * getMaxLifecycleNum still returns the raw value, which may be null.
     */
    public Long getMaxLifecycle() {
        return maxLifecycleNum == null ? MAX_LIFECYCLE : maxLifecycleNum;
    }

    /**
     * 2.x版本 的principal
     */
    private String spark2xPrincipal;
    /**
     * YARN的principal
     */
    private String yarnPrincipal;
    /**
     * HDFS上传权限用户路径
     */
    private String userKeytab;
    /**
     * HDFS上传权限用户
     */
    private String userPrincipal;
    /**
     * spark分发Kafka自定义权限
     */
    private String kafkaJaas;
    /**
     * spark分发kafka自定义权限参数名称
     */
    private String kafkaJaasName;
    /**
     * HBASE 服务端权限
     */
    private String hbaseServerPrincipal;
    /**
     * HBASE znode
     */
    private String hbaseZnodeParent;

    /**
     * zookeeper自定义权限
     */
    private String zookeeperJaas;



    /**
     * kerberos 最大续期时间
     */
    private Long ticketMaxRenewlife;

    /**
     * rpc传输保护参数
     */
    private String rpcProtection;

    private String oracleSystem;

    private String rows;
    /**
     * 集群写入xml存放位置
     */
    private String clusterConfDir;

    /**
     * Builds a new request on each call from only keytab, krb5Conf, principal and
     * maxRenewTicketLife. keytabDir, needRenewTicket and ticketMaxRenewlife are not copied, so
     * changes to them never reach this request.
     */
    public KerberosReq getKerberosReq(){
        KerberosReq kerberosReq = new KerberosReq();
        kerberosReq.setKeytab(keytab);
        kerberosReq.setKrb5Conf(krb5Conf);
        kerberosReq.setPrincipal(principal);
        kerberosReq.setMaxRenewTicketLife(maxRenewTicketLife);
        return kerberosReq;
    }
}
