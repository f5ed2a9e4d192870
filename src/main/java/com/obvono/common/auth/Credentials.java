package com.obvono.common.auth;

/**
 * Aksk credentials for user verification
 */
public interface Credentials {

    /**
     * access key to uniquely identify
     *
     * @return access key
     */
    String getAccessKey();


    /**
     * security key corresponding to access key
     *
     * @return security key
     */
    String getSecretKey();

}
