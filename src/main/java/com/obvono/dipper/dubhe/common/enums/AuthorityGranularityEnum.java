/*
 * Lists each permission granularity under its numeric authority type. Each constant carries a
 * granularity code within that type, a Chinese display name and a type string. getEnum resolves a
 * (type, granularity) pair back to its constant.
 */
package com.obvono.dipper.dubhe.common.enums;

/**
 * @Description: 权限粒度
 */
public enum AuthorityGranularityEnum {
    HIVE_FUNCTION(1, 0, "函数","service"),
    HIVE_SCHEMA(1, 1, "库","database"),
    HIVE_TABLE(1, 2, "表","table"),
    HIVE_FIELD(1, 3, "字段","column"),
    HIVE_SERVER(1, 4, "服务","server"),
    HDFS_PATH(2, 1, "路径","Folders"),
    HDFS_FILE(2, 2, "文件","Files"),
    HBASE(3, 1, "Hbase",""),
    YARN(4, 1, "队列","parentQueue");
    /**
     * Uses the same codes as AuthorityTypeEnum: 1 Hive, 2 HDFS, 3 HBase, 4 Yarn.
     */
    private Integer authorityType;
    /**
     * Numbered only within one authority type, so code 1 alone is ambiguous: it means HIVE_SCHEMA,
     * HDFS_PATH, HBASE or YARN depending on the type.
     */
    private Integer authorityGranularity;
    private String authorityGranularityName;
    private String authorityGranularityType;
    AuthorityGranularityEnum(Integer authorityType, Integer authorityGranularity, String authorityGranularityName,String authorityGranularityType)
    {
        this.authorityType = authorityType;
        this.authorityGranularity = authorityGranularity;
        this.authorityGranularityName = authorityGranularityName;
        this.authorityGranularityType = authorityGranularityType;
    }

    public Integer getAuthorityType() {
        return this.authorityType;
    }
    public Integer getAuthorityGranularity() { return this.authorityGranularity; }
    public String getAuthorityGranularityName() { return this.authorityGranularityName; }
    public String getAuthorityGranularityType() { return this.authorityGranularityType; }

    /**
     * 根据type和粒度查枚举
     * @param authorityType
     * @param authorityGranularity
     * @return
     */
    public static AuthorityGranularityEnum getEnum(Integer authorityType, Integer authorityGranularity) {

        // A null in either argument gives null rather than an exception.
        if (null == authorityType || null == authorityGranularity) {
            return null;
        }

        // A linear scan where both codes must match, because granularity codes repeat across
        // types. For example, (2, 1) gives HDFS_PATH and (1, 1) gives HIVE_SCHEMA. Integer.equals
        // compares by value, so boxed values outside the cache still match.
        for (AuthorityGranularityEnum authorityTypeEnum : values()) {

            if (authorityTypeEnum.getAuthorityType().equals(authorityType) && authorityTypeEnum.getAuthorityGranularity().equals(authorityGranularity)){
                return authorityTypeEnum;
            }
        }
        // Returned for unlisted pairs such as (1, 5) or (3, 2), so callers must handle null.
        return null;
    }
}
