/*
 * Describes a command to run: its text and content, callback and hook URLs, vendor and engine
 * versions, and workspace and project identity. Lombok supplies accessors and toString.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class CommandReq implements Serializable {

    private String commandId;
    private String commandName;
    private String callbackUrl;
    private String command;
    private String commandGroup;
    /**
     * A primitive, so it reads false unless set.
     */
    private boolean async;
    private String hookUrl;
    private String commandContent;
    private String vendor;
    private String vendorVersion;
    private String engine;
    private String engineVersion;
    private String workspaceName;
    private String workspaceCode;
    private Long workspaceId;
    private String projectName;
    private String projectCode;

}
