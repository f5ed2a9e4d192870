/*
 * Immutable access key and secret key pair that rejects null or empty values up front and compares
 * by both keys.
 */
package com.obvono.buffalo.http.auth.impl;

import com.obvono.buffalo.http.auth.Credentials;
import com.google.common.base.Preconditions;

public class DefaultCredentials implements Credentials {

    private final String accessKey;
    private final String secretKey;


    public DefaultCredentials(String accessKeyId, String secretKey) {
        // Null fails with NullPointerException and empty with IllegalArgumentException, via Guava.
        Preconditions.checkNotNull(accessKeyId, "accessKey should not be null.");
        Preconditions.checkArgument(!accessKeyId.isEmpty(), "accessKey should not be empty.");
        Preconditions.checkNotNull(secretKey, "secretKey should not be null.");
        Preconditions.checkArgument(!secretKey.isEmpty(), "secretKey should not be empty.");
        this.accessKey = accessKeyId;
        this.secretKey = secretKey;
    }

    public String getAccessKey() {
        return accessKey;

    }

    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public int hashCode() {
        // Combines both keys, the same fields equals compares, so equal instances have equal hash
        // codes.
        return this.accessKey.hashCode() + 13 * this.secretKey.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Also false for null, since instanceof fails on null.
        if (!(obj instanceof DefaultCredentials)) {
            return false;
        }
        DefaultCredentials credential = (DefaultCredentials) obj;

        return this.accessKey.equals(credential.getAccessKey())
                && this.secretKey.equals(credential.getSecretKey());
    }
}
