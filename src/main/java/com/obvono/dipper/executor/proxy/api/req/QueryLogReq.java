/*
 * Binds the commandId, status and currentLine query parameters of a log poll; an absent int
 * parameter binds as 0.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

import lombok.Data;

@Data
public class QueryLogReq implements Serializable {

    @QueryParam("commandId")
    private String commandId;

    @QueryParam("status")
    private int status;

    @QueryParam("currentLine")
    private int currentLine;
}
