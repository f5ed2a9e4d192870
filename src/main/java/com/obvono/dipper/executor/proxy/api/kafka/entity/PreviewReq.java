/*
 * Serializable holder, with Lombok accessors, for schema text and protocol, a size limit, a
 * timeout, offset bounds, and a generic key and value.
 */
package com.obvono.dipper.executor.proxy.api.kafka.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class PreviewReq<K,V>  implements Serializable {
    private static final long serialVersionUID = -3368972125322761353L;

    private String schemaText;
    private ProtocolType schemaType;
    private Integer limitSize;
    private Long timeoutMs;
    private Integer offsetUpper;
    private Integer offsetLower;
    private K k;
    private V v;
}
