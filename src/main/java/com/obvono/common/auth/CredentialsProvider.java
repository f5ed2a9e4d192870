package com.obvono.common.auth;

/**
 * provide access to an Credentials under some conditions
 */
public interface CredentialsProvider {

    /**
     * return Credentials
     *
     * @return Credentials,null if there's missing the requried info
     */
    Credentials getCredentials(WrapperRequest request);

}
