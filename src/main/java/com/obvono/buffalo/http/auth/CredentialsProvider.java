/*
 * Supplies the credentials to use for a given wrapped request.
 */
package com.obvono.buffalo.http.auth;

public interface CredentialsProvider {

    public Credentials getCredentials(WrapperRequest request);
}
