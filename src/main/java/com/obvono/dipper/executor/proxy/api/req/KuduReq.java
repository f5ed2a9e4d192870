/*
 * Carries the parameters for a Kudu request: a table name pattern, a table name, a database name
 * and a row limit. It replaces the inherited database-name accessors with its own field. equals,
 * hashCode and toString use only these four fields.
 */
package com.obvono.dipper.executor.proxy.api.req;

import javax.validation.constraints.Min;

/**
 * kudu请求参数
 */
public class KuduReq extends ConnectReq {

    private String tablePattern;

    private String tableName;
    /**
     * This constraint is in the default group: a limit below 1 fails validation, null passes, and
     * the default is 10.
     */
    @Min(value = 1, message = "查询数据量必须大于0")
    private Integer limit = 10;

    /**
     * Read and written through the overriding getDbName and setDbName below, so any call to those
     * accessors on a KuduReq, even through a ConnectReq reference, uses this field.
     */
    private String dbName;

    public KuduReq() {
    }

    public String getTablePattern() {
        return tablePattern;
    }

    public String getTableName() {
        return tableName;
    }

    public Integer getLimit() {
        return limit;
    }

    @Override
    public String getDbName() {
        return dbName;
    }

    public void setTablePattern(String tablePattern) {
        this.tablePattern = tablePattern;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    @Override
    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof KuduReq)) return false;
        KuduReq other = (KuduReq) o;
        // Lets a subclass that overrides canEqual refuse equality with a plain KuduReq, keeping
        // equals symmetric; inherited connection state is not compared.
        if (!other.canEqual(this)) return false;
        Object this$tablePattern = this.getTablePattern();
        Object other$tablePattern = other.getTablePattern();
        if (this$tablePattern == null ? other$tablePattern != null : !this$tablePattern.equals(other$tablePattern))
            return false;
        Object this$tableName = this.getTableName();
        Object other$tableName = other.getTableName();
        if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName)) return false;
        Object this$limit = this.getLimit();
        Object other$limit = other.getLimit();
        if (this$limit == null ? other$limit != null : !this$limit.equals(other$limit)) return false;
        Object this$dbName = this.getDbName();
        Object other$dbName = other.getDbName();
        if (this$dbName == null ? other$dbName != null : !this$dbName.equals(other$dbName)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof KuduReq;
    }

    @Override
    public int hashCode() {
        // Each of the four fields is folded in by multiplying by 59 and adding its hash, or 43
        // when null; with the defaults only limit is set, and Integer 10 contributes a hash of 10.
        final int PRIME = 59;
        int result = 1;
        Object $tablePattern = this.getTablePattern();
        result = result * PRIME + ($tablePattern == null ? 43 : $tablePattern.hashCode());
        Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        Object $limit = this.getLimit();
        result = result * PRIME + ($limit == null ? 43 : $limit.hashCode());
        Object $dbName = this.getDbName();
        result = result * PRIME + ($dbName == null ? 43 : $dbName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "KuduReq(tablePattern=" + this.getTablePattern() + ", tableName=" + this.getTableName() + ", limit=" + this.getLimit() + ", dbName=" + this.getDbName() + ")";
    }
}
