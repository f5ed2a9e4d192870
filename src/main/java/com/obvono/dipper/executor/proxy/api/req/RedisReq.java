/*
 * Redis connection request that adds node type, sentinel master name and database. Its cache key
 * joins type, URL, database, user and a hashed password with "#".
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.common.DSourcePasswordEncryptHelper;

import org.apache.commons.lang3.StringUtils;

import lombok.Data;

@Data
public class RedisReq extends ConnectReq {

    /**
     * 连接节点类型
     */
    private Integer connectDataType;

    /**
     * 哨兵节点 master名称
     */
    private String masterName;

    private String dbName;

    /**
     * 缓存Key
     */
    @Override
    public String cacheKey() {
        String type = this.getDbType() == null ? "" : this.getDbType();

        // An empty password leaves the empty string to hash; otherwise the decoded password's
        // hashCode, as decimal text, is passed to md5.
        String encryPassword = StringUtils.isEmpty(this.getPassword()) ? "" : this.decodePassword().hashCode() + "";
        String md5Password = DSourcePasswordEncryptHelper.md5(encryPassword);

        // A missing database is keyed as "0".
        String tempDbName = null == this.getDbName() ? "0" : this.getDbName();

        return type + "#" +
                this.getConnectUrl() + "#" +
                tempDbName + "#" +
                this.getUserName() + "#" +
                md5Password;
    }
}
