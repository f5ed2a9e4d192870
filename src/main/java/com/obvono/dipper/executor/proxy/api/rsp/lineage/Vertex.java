/*
 * Serializable node record whose three package-private fields get accessors from @Data.
 */
package com.obvono.dipper.executor.proxy.api.rsp.lineage;

import lombok.Data;

import java.io.Serializable;

/**
 * @describe 血缘所对应的节点对象
 */
@Data
public class Vertex implements Serializable {

    Integer id;
    String vertexType;
    String vertexId;
}
