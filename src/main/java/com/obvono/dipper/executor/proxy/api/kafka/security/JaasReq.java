/*
 * Serializable pair of a JAAS path and a JAAS name, carried as a field of Authentication.
 */
package com.obvono.dipper.executor.proxy.api.kafka.security;

import lombok.Data;

import java.io.Serializable;

@Data
public class JaasReq implements Serializable {

    private static final long serialVersionUID = 8849026886953635450L;
    private String jaasPath;
    private String jaasName;

}
