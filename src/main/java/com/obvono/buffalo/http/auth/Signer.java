/*
 * Produces a signature for a request, or checks one, using credentials.
 */
package com.obvono.buffalo.http.auth;

public interface Signer {

    String sign(WrapperRequest request, Credentials credentials);

    boolean auth(WrapperRequest request, Credentials credentials);
}
