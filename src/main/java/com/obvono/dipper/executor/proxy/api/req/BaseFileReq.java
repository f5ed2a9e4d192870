/*
 * Carries file-system connection details that JAX-RS binds from HTTP query parameters. Lombok
 * supplies accessors, equals, hashCode and toString.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

import lombok.Data;

@Data
public class BaseFileReq implements Serializable {
    @QueryParam(value = "fsUrl")
    private String fsUrl;
    /**
     * The query key nameNodes binds to the field namenodes, whose generated accessors are
     * getNamenodes and setNamenodes.
     */
    @QueryParam(value = "nameNodes")
    private String namenodes;
    @QueryParam(value = "vendorName")
    private String vendorName;

    @QueryParam(value = "modifyUserName")
    private String modifyUserName;

}
