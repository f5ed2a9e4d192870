/*
 * Wraps one string identifier as a serializable request value, so two requests built from the same
 * identifier compare and hash alike and print the same.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

/**
 * Query bean whose only field, commandId, is bound from the "commandId" query parameter. Equality
 * and hashing depend on that field alone.
 */
public class DataSyncRecordQueryReq implements Serializable {
    @QueryParam(value = "commandId")
    private String commandId;

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DataSyncRecordQueryReq)) return false;
        final DataSyncRecordQueryReq other = (DataSyncRecordQueryReq) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse a plain
        // DataSyncRecordQueryReq, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$commandId = this.getCommandId();
        final Object other$commandId = other.getCommandId();
        if (this$commandId == null ? other$commandId != null : !this$commandId.equals(other$commandId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DataSyncRecordQueryReq;
    }

    @Override
    public int hashCode() {
        // With a null commandId the hash is 1 * 59 + 43 = 102.
        final int PRIME = 59;
        int result = 1;
        final Object $commandId = this.getCommandId();
        result = result * PRIME + ($commandId == null ? 43 : $commandId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // A null commandId prints as the text null, the same as a commandId holding the string
        // "null", although equals tells the two apart.
        return "DataSyncRecordQueryReq(commandId=" + this.getCommandId() + ")";
    }
}
