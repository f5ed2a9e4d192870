package com.obvono.dipper.executor.proxy.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * What the node's health check answers.
 */
@Data
public class NodeDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
