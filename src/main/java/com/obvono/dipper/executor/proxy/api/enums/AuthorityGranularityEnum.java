/*
 * Lists each permission granularity as a pair of numbers plus a display name and a type string.
 * The first number matches the codes in AuthorityTypeEnum: 1 is Hive, 2 HDFS, 3 HBase and 4 Yarn.
 * The second number is the level within that component. getEnum finds a constant by scanning all
 * constants for that pair.
 */
package com.obvono.dipper.executor.proxy.api.enums;

/**
 * 权限类型：1 Hive 2 HDFS 3 HBase 4 Yarn
 */
public enum AuthorityGranularityEnum {

    /**
     * Only the (authorityType, authorityGranularity) pair identifies a constant. Granularity 1 is
     * reused across components, so new entries must keep each pair distinct or getEnum returns the
     * first declared.
     */
    HIVE_FUNCTION(1, 0, "函数", "service"),

    HIVE_SCHEMA(1, 1, "库", "database"),

    HIVE_TABLE(1, 2, "表", "table"),

    HIVE_FIELD(1, 3, "字段", "column"),

    HIVE_SERVER(1, 4, "服务", "server"),

    HDFS_PATH(2, 1, "路径", "Folders"),

    HDFS_FILE(2, 2, "文件", "Files"),

    HBASE(3, 1, "Hbase", ""),

    YARN(4, 1, "队列", "parentQueue");

    private Integer authorityType;

    private Integer authorityGranularity;

    private String authorityGranularityName;

    private String authorityGranularityType;

    AuthorityGranularityEnum(
            Integer authorityType,
            Integer authorityGranularity,
            String authorityGranularityName,
            String authorityGranularityType) {
        this.authorityType = authorityType;
        this.authorityGranularity = authorityGranularity;
        this.authorityGranularityName = authorityGranularityName;
        this.authorityGranularityType = authorityGranularityType;
    }

    public Integer getAuthorityType() {
        return authorityType;
    }

    public Integer getAuthorityGranularity() {
        return authorityGranularity;
    }

    public String getAuthorityGranularityName() {
        return authorityGranularityName;
    }

    public String getAuthorityGranularityType() {
        return authorityGranularityType;
    }

    /**
     * 根据权限类型和粒度获取映射
     *
     * @param authorityType        权限类型
     * @param authorityGranularity 权限粒度
     * @return 当前权限类型对应的权限粒度枚举
     */
    public static AuthorityGranularityEnum getEnum(
            Integer authorityType, Integer authorityGranularity) {
        // Both arguments are compared by Integer.equals. For example, (2, 2) gives HDFS_FILE,
        // while (1, 5) or any null argument gives null.
        if (null == authorityType || null == authorityGranularity) {
            return null;
        }

        for (AuthorityGranularityEnum authorityTypeEnum : AuthorityGranularityEnum.values()) {
            if (authorityTypeEnum.getAuthorityType().equals(authorityType)
                    && authorityTypeEnum.getAuthorityGranularity().equals(authorityGranularity)) {
                return authorityTypeEnum;
            }
        }

        return null;
    }
}
