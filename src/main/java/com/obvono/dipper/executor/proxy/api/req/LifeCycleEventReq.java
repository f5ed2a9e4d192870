package com.obvono.dipper.executor.proxy.api.req;

import lombok.Data;

import java.io.Serializable;

/**
 * A life cycle event sent to the node.
 */
@Data
public class LifeCycleEventReq implements Serializable {

    private String event;
}
