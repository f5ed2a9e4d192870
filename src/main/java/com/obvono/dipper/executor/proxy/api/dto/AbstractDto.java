package com.obvono.dipper.executor.proxy.api.dto;

import java.io.Serializable;

/**
 * Serializable base of the request objects sent to the node.
 */
public abstract class AbstractDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
