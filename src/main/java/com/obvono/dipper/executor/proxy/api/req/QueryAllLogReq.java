/*
 * Query-parameter binding for fetching all logs of one command, identified only by its commandId.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

import lombok.Data;

@Data
public class QueryAllLogReq implements Serializable {

    @QueryParam("commandId")
    private String commandId;

    public QueryAllLogReq(String commandId) {
        this.commandId = commandId;
    }

    public QueryAllLogReq() {
    }
}
