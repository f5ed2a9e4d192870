/*
 * Serializable Lombok bean pairing a command id with a log text and a status index.
 */
package com.obvono.dipper.executor.proxy.api.req;

import lombok.Data;

import java.io.Serializable;

@Data
public class LogStatusReq implements Serializable {

    private String commandId;
    private Integer statusIndex;
    private String log;

}
