/*
 * Lists the authentication types, each holding its lower-case text.
 */
package com.obvono.dipper.executor.proxy.api.enums;

/**
 * 认证类型
 */
public enum AuthTypeEnum {
    LDAP("ldap"),
    KERBEROS("kerberos"),
    /** 默认值 */
    DEFAULT("");

    private final String authType;

    AuthTypeEnum(String authType) {
        this.authType = authType;
    }

    /**
     * Matches against the constant name after trimming and upper-casing, so " ldap " gives LDAP.
     * Null or unmatched text gives DEFAULT.
     */
    public static AuthTypeEnum enumOf(String authType) {
        if (authType == null) {
            return DEFAULT;
        }

        try {
            return AuthTypeEnum.valueOf(authType.trim().toUpperCase());
        } catch (IllegalArgumentException ignore) {}

        return DEFAULT;
    }
}
