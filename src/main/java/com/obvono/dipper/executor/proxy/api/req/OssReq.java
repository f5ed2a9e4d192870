/*
 * Request that adds an OSS bucket name and object name, plus line, delimiter and limit options, to
 * the HDFS request, and builds a cache key from the connection details. Bucket and object name are
 * required only when their validation group is checked.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.validation.ValidGroupEnum;

import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class OssReq extends HdfsReq{

    @NotNull(message = "bucket名称不能为空", groups = {ValidGroupEnum.OssBucketNameMust.class})
    private String bucketName;

    @NotNull(message = "objectName不能为空", groups = {ValidGroupEnum.OssObjectNameMust.class})
    private String objectName;

    @Override
    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    /**
     * Defaults to 1 when no line number is supplied.
     */
    private Integer lineNum = 1;

    // 字段分隔符
    private String fieldDelimiter;

    private Integer limit;

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 缓存Key
     */
    @Override
    public String cacheKey() {
        // A null database type becomes an empty prefix, while user, password and URL are appended
        // as they are, so a null among them shows up as the text "null".
        String dbType = this.getDbType() == null ? "" : this.getDbType();
        StringBuilder cacheKey = new StringBuilder(dbType)
                .append("#")
                .append(this.getUserName())
                .append("#")
                .append(this.getPassword())
                .append("#")
                .append(this.getConnectUrl());
        return cacheKey.toString();
    }
}
