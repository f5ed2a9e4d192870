package com.obvono.common.auth;

/**
 * adpat client http request to a wrapper request
 *
 * @param <T>
 */
public interface RequestAdapter<T> {

    /**
     * Builds what the signer hashes, so it must mirror the request actually sent.
     */
    WrapperRequest wrapRequest(T request);

}
