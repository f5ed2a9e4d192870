/*
 * Carries the two query values of a log download request, a command id and a masterLog selector,
 * with JAX-RS @QueryParam naming the query key that each field binds to. Both are plain strings,
 * and equals, hashCode and toString all cover them in the same order.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

/**
 * @Program: dipper
 */

public class DownloadLogReq implements Serializable {
    /**
     * 当前任务
     */
    @QueryParam(value = "commandId")
    private String commandId;
    /**
     * 要获取的log服务
     */
    @QueryParam(value = "masterLog")
    private String masterLog;

    /**
     * Either value may be null; equals and hashCode treat null as a value of its own.
     */
    public DownloadLogReq(String commandId, String masterLog) {
        this.commandId = commandId;
        this.masterLog = masterLog;
    }

    /**
     * Leaves both fields null until the setters fill them.
     */
    public DownloadLogReq() {
    }

    public String getCommandId() {
        return commandId;
    }

    public String getMasterLog() {
        return masterLog;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setMasterLog(String masterLog) {
        this.masterLog = masterLog;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DownloadLogReq)) return false;
        final DownloadLogReq other = (DownloadLogReq) o;
        if (!other.canEqual(this)) return false;
        final Object this$commandId = this.getCommandId();
        final Object other$commandId = other.getCommandId();
        if (this$commandId == null ? other$commandId != null : !this$commandId.equals(other$commandId)) return false;
        final Object this$masterLog = this.getMasterLog();
        final Object other$masterLog = other.getMasterLog();
        if (this$masterLog == null ? other$masterLog != null : !this$masterLog.equals(other$masterLog)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DownloadLogReq;
    }

    /**
     * Example: with both fields null the hash is (1*59+43)*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $commandId = this.getCommandId();
        result = result * PRIME + ($commandId == null ? 43 : $commandId.hashCode());
        final Object $masterLog = this.getMasterLog();
        result = result * PRIME + ($masterLog == null ? 43 : $masterLog.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DownloadLogReq(commandId=" + this.getCommandId() + ", masterLog=" + this.getMasterLog() + ")";
    }
}
