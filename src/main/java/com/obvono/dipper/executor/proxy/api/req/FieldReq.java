package com.obvono.dipper.executor.proxy.api.req;

import lombok.Data;

import java.io.Serializable;

/**
 * A table field: name, type, whether it is a key, and comment.
 */
@Data
public class FieldReq implements Serializable {

    private String name;

    private String type;

    private boolean key;

    private String comment;
}
