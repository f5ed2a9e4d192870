/*
 * Holds what is needed to reach a YARN ResourceManager for one application: its HTTP and RPC
 * addresses, the application id, security and Kerberos details, the cluster config path, plugin
 * info and Hadoop-related engine parameters. Lombok's @Data supplies getters and setters, so
 * callers can fill the remaining fields after using any of the three constructors.
 */
package com.obvono.dipper.executor.proxy.api.req.yarn;

import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import lombok.Data;

import java.io.Serializable;

@Data
public class YarnBaseReq implements Serializable {

    /**
     * ResourceManager Http链接
     */
    private String address;

    /**
     * ResourceManager Rpc链接
     */
    private String rpcAddress;

    /**
     * AppId
     */
    private String applicationId;

    /**
     * 集群类型
     */
    private String clusterType;

    /**
     * rpc protection
     */
    private String rpcProtection;

    /**
     * 安全认证类型
     */
    private String securityAuthType;

    /**
     * Yarn 服务端 principal
     */
    private String yarnServerPrincipal;

    /**
     * 认证信息
     */
    private KerberosReq kerberosReq;
    /**
     * 集群配置文件路径
     */
    private String clusterConfPath;

    /**
     * 插件信息
     */
    private EngineApplyPluginInfo engineApplyPluginInfo;
    /**
     * 和Hadoop有关的参数
     */
    private EngineParamMap<String, String> engineParamMap;

    public YarnBaseReq() {
    }

    /**
     * Sets only the HTTP address and application id; every other field stays null until set.
     */
    public YarnBaseReq(String address, String applicationId) {
        this.address = address;
        this.applicationId = applicationId;
    }

    /**
     * Like the two-argument form, but also fills the RPC address.
     */
    public YarnBaseReq(String address, String rpcAddress, String applicationId) {
        this.address = address;
        this.rpcAddress = rpcAddress;
        this.applicationId = applicationId;
    }

}
