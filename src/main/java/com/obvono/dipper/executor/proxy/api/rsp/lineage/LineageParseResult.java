/*
 * Carries one lineage parsing result as a mutable, serializable bean that extends LineageResult
 * and is filled through setters and read through getters. It records who ran the work (user,
 * tenant, task instance), a timestamp, the SQL text and current database, the operation and
 * lineage type strings, and an engine URL. It also holds separate column, table and function
 * lineage groups.
 */
package com.obvono.dipper.executor.proxy.api.rsp.lineage;

import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * Lombok's default here is callSuper=false, so equals and hashCode compare only the twelve fields
 * declared in this class and ignore anything inherited from LineageResult.
 */
@EqualsAndHashCode
public class LineageParseResult extends LineageResult implements Serializable {

    /**
     * Every field uses a reference type, so each stays null until its setter is called.
     */
    private Long userId;
    private Long tenantId;
    private String taskInstanceId;
    private Long timestamp;
    private String lineageType;
    private String currentDatabase;
    private String optType;
    private String sqlText;
    /**
     * Nothing ties the three lineage groups together, so any of them may be null while the others
     * are set.
     */
    private ColumnLineageList columnLineageList;
    private TableLineageList tableLineageList;
    private FunctionLineageList functionLineageList;
    private String engineUrl;


    /**
     * Getters and setters pass values straight through with no checks or copies, so a caller that
     * changes a returned lineage group also changes this result's state.
     */
    public Long getUserId() {
        return this.userId;
    }

    public Long getTenantId() {
        return this.tenantId;
    }

    public String getTaskInstanceId() {
        return this.taskInstanceId;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public String getLineageType() {
        return this.lineageType;
    }

    public String getCurrentDatabase() {
        return this.currentDatabase;
    }

    public String getOptType() {
        return this.optType;
    }

    public String getSqlText() {
        return this.sqlText;
    }

    public ColumnLineageList getColumnLineageList() {
        return this.columnLineageList;
    }

    public TableLineageList getTableLineageList() {
        return this.tableLineageList;
    }

    public FunctionLineageList getFunctionLineageList() {
        return this.functionLineageList;
    }

    public String getEngineUrl() {
        return this.engineUrl;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLineageType(String lineageType) {
        this.lineageType = lineageType;
    }

    public void setCurrentDatabase(String currentDatabase) {
        this.currentDatabase = currentDatabase;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }

    public void setColumnLineageList(ColumnLineageList columnLineageList) {
        this.columnLineageList = columnLineageList;
    }

    public void setTableLineageList(TableLineageList tableLineageList) {
        this.tableLineageList = tableLineageList;
    }

    public void setFunctionLineageList(FunctionLineageList functionLineageList) {
        this.functionLineageList = functionLineageList;
    }

    public void setEngineUrl(String engineUrl) {
        this.engineUrl = engineUrl;
    }



    /**
     * Builds the text from the getters and covers only the fields declared here, with null fields
     * printed as null. The nested lineage groups print through their own toString.
     */
    public String toString() {
        return "LineageParseResult(userId=" + this.getUserId() + ", tenantId=" + this.getTenantId() + ", taskInstanceId=" + this.getTaskInstanceId() + ", timestamp=" + this.getTimestamp() + ", lineageType=" + this.getLineageType() + ", currentDatabase=" + this.getCurrentDatabase() + ", optType=" + this.getOptType() + ", sqlText=" + this.getSqlText() + ", columnLineageList=" + this.getColumnLineageList() + ", tableLineageList=" + this.getTableLineageList() + ", functionLineageList=" + this.getFunctionLineageList() + ", engineUrl=" + this.getEngineUrl() + ")";
    }
}
