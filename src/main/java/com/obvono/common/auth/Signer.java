package com.obvono.common.auth;

/**
 * signature verification
 */
public interface Signer {

    /**
     * calculate signature
     */
    String sign(WrapperRequest request, Credentials credentials);

    /**
     * authenticate the inbound request signature
     *
     * @return return true if pass;otherwise false
     */
    boolean auth(WrapperRequest request, Credentials credentials);

}
