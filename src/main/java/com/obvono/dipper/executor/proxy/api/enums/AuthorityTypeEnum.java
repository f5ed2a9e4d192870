/*
 * Lists the components that permissions apply to, each with a numeric code and a display name.
 * getEnumByType finds a constant by its code.
 */
package com.obvono.dipper.executor.proxy.api.enums;

/**
 * 授权类型
 */
public enum AuthorityTypeEnum {
    /** hive组件 */
    HIVE(1, "Hive"),

    /** hdfs组件 */
    HDFS(2, "HDFS"),

    /** hbase组件 */
    HBASE(3, "Hbase"),

    /** yarn组件 */
    YARN(4, "Yarn");

    private Integer authorityType;

    private String authorityTypeName;

    AuthorityTypeEnum(Integer authorityType, String authorityTypeName) {
        this.authorityType = authorityType;
        this.authorityTypeName = authorityTypeName;
    }

    public Integer getAuthorityType() {
        return authorityType;
    }

    public String getAuthorityTypeName() {
        return authorityTypeName;
    }

    /**
     * Scans the constants in order and compares codes with Integer.equals. For example, 3 gives
     * HBASE, while 5 or null gives null.
     */
    public static AuthorityTypeEnum getEnumByType(Integer authorityType) {
        if (null == authorityType) {
            return null;
        }

        for (AuthorityTypeEnum authorityTypeEnum : AuthorityTypeEnum.values()) {
            if (authorityTypeEnum.getAuthorityType().equals(authorityType)) {
                return authorityTypeEnum;
            }
        }

        return null;
    }
}
