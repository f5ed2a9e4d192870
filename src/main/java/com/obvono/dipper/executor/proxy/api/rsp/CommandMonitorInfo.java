package com.obvono.dipper.executor.proxy.api.rsp;

import java.io.Serializable;

import lombok.Data;

/**
 * A command the node is running, as its monitor lists it.
 */
@Data
public class CommandMonitorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commandId;
}
