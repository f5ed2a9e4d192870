/*
 * Immutable access-key and secret-key pair that rejects null or empty keys at construction through
 * Guava Preconditions, and compares and hashes by both keys.
 */
package com.obvono.common.auth.impl;

import com.obvono.common.auth.Credentials;
import com.google.common.base.Preconditions;

public class DefaultCredentials implements Credentials {

    private final String accessKey;
    private final String secretKey;

    /**
     * checkNotNull throws NullPointerException and checkArgument IllegalArgumentException, so
     * every built instance holds two non-empty keys.
     */
    public DefaultCredentials(String accessKeyId, String secretKey) {
        Preconditions.checkNotNull(accessKeyId, "accessKey should not be null.");
        Preconditions.checkArgument(!accessKeyId.isEmpty(), "accessKey should not be empty.");
        Preconditions.checkNotNull(secretKey, "secretKey should not be null.");
        Preconditions.checkArgument(!secretKey.isEmpty(), "secretKey should not be empty.");
        this.accessKey = accessKeyId;
        this.secretKey = secretKey;
    }

    @Override
    public String getAccessKey() {
        return this.accessKey;
    }

    @Override
    public String getSecretKey() {
        return this.secretKey;
    }

    @Override
    public int hashCode() {
        // Mixes both keys, matching equals, which needs both keys equal.
        return 13 * secretKey.hashCode() + this.accessKey.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof also accepts subclasses, so a subclass with the same keys compares equal.
        if (obj == null || !(obj instanceof DefaultCredentials)) {
            return false;
        }
        DefaultCredentials credentials = (DefaultCredentials) obj;
        return accessKey.equals(credentials.getAccessKey()) && secretKey.equals(credentials.getSecretKey());

    }
}
