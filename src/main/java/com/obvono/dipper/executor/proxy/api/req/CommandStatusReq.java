/*
 * Names the command whose status is requested, read from the commandId query parameter. Lombok
 * adds empty and one-argument constructors.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Data
@ToString
public class CommandStatusReq implements Serializable {

    @QueryParam(value = "commandId")
    private String commandId;
}
