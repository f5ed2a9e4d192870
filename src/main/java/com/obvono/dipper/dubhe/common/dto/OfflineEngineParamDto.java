/*
 * Carries the connection settings for an offline engine: a ResourceManager address, a NameNode
 * default file system, and an HA flag with its nameservice and NameNode list. Lombok @Data
 * generates the getters, setters, equals, hashCode and toString.
 */
package com.obvono.dipper.dubhe.common.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class OfflineEngineParamDto implements Serializable {

    private static final long serialVersionUID = -2239800371627495678L;

    /**
     * ResorceManage连接地址
     */
    private String yarnAddress;

    /**
     * 是否高可用
     */
    private Boolean isHa;
    /**
     * 命名空间
     */
    private String nameServices;
    /**
     * 命名空间节点列表
     */
    private List<String> nameNodeList;

    /**
     * NameNode地址
     */
    private String defaultFs;
}
