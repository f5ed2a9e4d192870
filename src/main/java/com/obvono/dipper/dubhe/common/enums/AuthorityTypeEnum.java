/*
 * Numbers the four permission systems: Hive 1, HDFS 2, HBase 3, Yarn 4. Each constant also carries
 * a display name, and getEnumByType finds a constant from its number.
 */
package com.obvono.dipper.dubhe.common.enums;

/**
 * @Description: 权限类型
 *
 */
public enum AuthorityTypeEnum {
    HIVE(1, "Hive"),
    HDFS(2, "HDFS"),
    HBASE(3, "Hbase"),
    YARN(4, "Yarn");
    private Integer authorityType;
    private String authorityTypeName;
    AuthorityTypeEnum(Integer authorityType, String authorityTypeName)
    {
        this.authorityType = authorityType;
        this.authorityTypeName = authorityTypeName;
    }

    public Integer getAuthorityType() {
        return this.authorityType;
    }
    public String getAuthorityTypeName() { return this.authorityTypeName; }

    /**
     * 根据type查枚举
     * @param authorityType
     * @return
     */
    public static AuthorityTypeEnum getEnumByType(Integer authorityType)
    {
        // A null code gives null without scanning.
        if (null == authorityType)
            return null;
        for (AuthorityTypeEnum authorityTypeEnum : values())
        {
            // Compares with Integer.equals, so any boxed 2 finds HDFS. A code outside 1 to 4 falls
            // through to null.
            if (authorityTypeEnum.getAuthorityType().equals(authorityType))
                return authorityTypeEnum;
        }
        return null;
    }
}
