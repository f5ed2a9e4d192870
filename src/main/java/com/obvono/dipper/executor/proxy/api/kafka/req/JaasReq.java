/*
 * Serializable Lombok data holder naming a JAAS configuration by path and name.
 */
package com.obvono.dipper.executor.proxy.api.kafka.req;

import lombok.Data;

import java.io.Serializable;

@Data
public class JaasReq implements Serializable {

    private static final long serialVersionUID = 8849026886953635450L;

    private String jaasPath;
    private String jaasName;
}
