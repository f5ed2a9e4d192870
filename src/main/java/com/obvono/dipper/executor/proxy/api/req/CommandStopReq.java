/*
 * Asks for a command to be stopped, optionally cancelling its automatic status reporting. The
 * constructors chain, so unset values default to a null id and false.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class CommandStopReq implements Serializable {

    private String commandId;

    /**
     * Boxed, so the three-argument constructor can set it to null, even though the shorter
     * constructors pass false.
     */
    private Boolean cancelAutoReportStatus;

    public CommandStopReq() {
        this(null);
    }

    public CommandStopReq(String commandId) {
        this(commandId, false);
    }

    public CommandStopReq(String commandId, Boolean cancelAutoReportStatus) {
        this.commandId = commandId;
        this.cancelAutoReportStatus = cancelAutoReportStatus;
    }

    public String getCommandId() {
        return commandId;
    }

    public Boolean getCancelAutoReportStatus() {
        return cancelAutoReportStatus;
    }
}
