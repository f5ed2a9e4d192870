/*
 * Binds the paging query parameters for reading a command's results; the one-argument constructor
 * sets only commandId, leaving page, size and result id at 0.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

import lombok.Data;

@Data
public class QueryResultReq implements Serializable {

    @QueryParam("commandId")
    private String commandId;

    @QueryParam("currentPage")
    private int currentPage;

    @QueryParam("pageSize")
    private int pageSize;

    @QueryParam("resultId")
    private int resultId;

    public QueryResultReq(String commandId) {
        this.commandId = commandId;
    }

    public QueryResultReq() {
    }
}
