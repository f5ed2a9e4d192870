/*
 * Extends the HTTP RequestClient so a whole Map of query parameters can be added in one call, each
 * entry going through the inherited per-parameter query method.
 */
package com.obvono.dipper.executor.proxy.api.client;

import com.obvono.buffalo.http.RequestClient;
import com.obvono.buffalo.http.auth.Credentials;
import com.obvono.buffalo.http.auth.Signer;

import java.util.Map;

/**
 * 对RequestClient的一层包装，主要是对传入查询参数为Map<String, Object>做了支持
 */
public class RequestClientWrapper extends RequestClient {

    public RequestClientWrapper(String url) {
        super(url);
    }

    public RequestClientWrapper(String url, Credentials credentials) {
        super(url, credentials);
    }

    public RequestClientWrapper(String url, Credentials credentials, Signer signer) {
        super(url, credentials, signer);
    }

    /**
     * Returns this wrapper for chaining; a null map throws NullPointerException.
     */
    public RequestClient query(Map<String, Object> queryParams) {
        queryParams.forEach(this::query);
        return this;
    }
}
