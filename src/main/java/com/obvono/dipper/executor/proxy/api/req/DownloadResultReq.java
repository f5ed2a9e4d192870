/*
 * Carries the query values of a result-file download request: a command id, a numeric result id
 * and an optional file type, each bound by JAX-RS @QueryParam to the key named beside it. The
 * constructors differ only in how many fields they set, and equals, hashCode and toString cover
 * all three fields.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

/**
 * 执行结果下载接口参数实体
 *
 * @Program: dipper
 */
public class DownloadResultReq implements Serializable {
    /**
     * 当前的任务
     */
    @QueryParam(value = "commandId")
    private String commandId;
    /**
     * 对应的文件id
     */
    @QueryParam(value = "resultId")
    private int resultId;
    /**
     * 文件类型
     */
    @QueryParam(value = "fileType")
    private String fileType;
    /**
     * Leaves fileType null and sets resultId to the given value; the no-arg constructor leaves
     * resultId at 0 and both strings null.
     */
    public DownloadResultReq(String commandId, int resultId) {
        this.commandId = commandId;
        this.resultId = resultId;
    }

    public DownloadResultReq() {
    }

    public DownloadResultReq(String commandId, int resultId, String fileType) {
        this.commandId = commandId;
        this.resultId = resultId;
        this.fileType = fileType;
    }

    public String getCommandId() {
        return commandId;
    }

    public int getResultId() {
        return resultId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DownloadResultReq)) return false;
        final DownloadResultReq other = (DownloadResultReq) o;
        if (!other.canEqual(this)) return false;
        final Object this$commandId = this.getCommandId();
        final Object other$commandId = other.getCommandId();
        if (this$commandId == null ? other$commandId != null : !this$commandId.equals(other$commandId)) return false;
        // resultId is a primitive int, so it is compared with != and needs no null check.
        if (this.getResultId() != other.getResultId()) return false;
        final Object this$fileType = this.getFileType();
        final Object other$fileType = other.getFileType();
        if (this$fileType == null ? other$fileType != null : !this$fileType.equals(other$fileType)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DownloadResultReq;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $commandId = this.getCommandId();
        result = result * PRIME + ($commandId == null ? 43 : $commandId.hashCode());
        // The int is added directly. Example: commandId null, resultId 5 and fileType null give
        // 1*59+43 = 102, then 102*59+5 = 6023, then 6023*59+43 = 355400.
        result = result * PRIME + this.getResultId();
        final Object $fileType = this.getFileType();
        result = result * PRIME + ($fileType == null ? 43 : $fileType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DownloadResultReq(commandId=" + this.getCommandId() + ", resultId=" + this.getResultId() + ", fileType=" + this.getFileType() + ")";
    }
}
