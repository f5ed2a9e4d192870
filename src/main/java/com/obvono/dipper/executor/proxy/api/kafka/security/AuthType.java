/*
 * Authentication modes, plus a lookup from an integer code.
 */
package com.obvono.dipper.executor.proxy.api.kafka.security;

public enum AuthType {
    NONE, KERBEROS, LDAP, SENTRY;

    /**
     * Matches the code against declaration position, so 1 gives KERBEROS and any unmatched code,
     * such as 7 or -1, gives NONE; reordering the constants changes the mapping.
     */
    public static AuthType getAuthType(int code) {
        for (AuthType authType : AuthType.values()) {
            if (authType.ordinal() == code) {
                return authType;
            }
        }
        return AuthType.NONE;
    }
}
