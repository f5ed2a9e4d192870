/*
 * Maps a free-form auth type string onto LDAP, KERBEROS or DEFAULT. Any unusable input falls back
 * to DEFAULT instead of failing.
 */
package com.obvono.dipper.dubhe.common.enums;

/**
 * @Description: 权限类型
 */

public enum AuthTypeEnum {

    /**
     * ldap
     */
    LDAP("ldap"),
    /**
     * kerberos
     */
    KERBEROS("kerberos"),
    /**
     * 默认
     */
    DEFAULT("");

    AuthTypeEnum(String authType) {
        this.authType = authType;
    }

    private final String authType;

    /**
     * 获取枚举
     *
     * @param authType
     * @return
     */
    public static AuthTypeEnum enumOf(String authType) {
        if (authType == null) {
            return DEFAULT;
        }
        try {
            // Matches by constant name after trimming and upper-casing, so " kerberos " gives
            // KERBEROS and "default" gives DEFAULT.
            return AuthTypeEnum.valueOf(authType.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            // An unknown value such as "oauth" makes valueOf throw, and it is mapped to DEFAULT
            // here.
            return DEFAULT;
        }
    }
}
