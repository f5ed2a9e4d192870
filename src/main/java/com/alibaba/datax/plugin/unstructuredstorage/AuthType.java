/*
 * Parses an authentication type setting into one of three constants.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

public enum  AuthType {
    LDAP("ldap"),
    KERBEROS("kerberos"),
    DEFAULT("");

    private final String authType;

    private AuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Matches on the constant name, not on the stored string: " kerberos " becomes KERBEROS, while
     * null, empty or unknown text gives DEFAULT.
     */
    public static AuthType enumOf(String authType) {
        if (authType == null) {
            return DEFAULT;
        }
        try {
            return AuthType.valueOf(authType.trim().toUpperCase());
        }catch (IllegalArgumentException  e) {
            return DEFAULT;
        }
    }
}
