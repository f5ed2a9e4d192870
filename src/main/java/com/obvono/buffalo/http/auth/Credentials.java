/*
 * Exposes the access key and secret key pair used for signing.
 */
package com.obvono.buffalo.http.auth;

public interface Credentials {

    String getAccessKey();
    String getSecretKey();
}
