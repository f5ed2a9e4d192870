/*
 * A parameter's name, type and value, all kept as text and serializable.
 */
package com.obvono.dipper.executor.proxy.api.req;

import lombok.Data;

import java.io.Serializable;

/**
 * A named, typed parameter value.
 */
@Data
public class ParamsReq implements Serializable {

    private String name;

    private String type;

    private String value;
}
