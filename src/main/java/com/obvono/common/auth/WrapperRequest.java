/*
 * Gathers an HTTP request's verb, URL, headers, query parameters and body so that a sender and a
 * receiver can each build the same string to sign and the same HMAC-SHA256 signature from it.
 * Headers are stored under lower-case keys, so every lookup ignores case. getStrToSign joins the
 * verb, Accept, body MD5, Content-Type, Date and a canonical path-plus-query, filling absent
 * headers with defaults; sha256Signature then keys an HMAC with the secret over that string.
 */
package com.obvono.common.auth;

import com.obvono.common.exception.BizException;
import com.obvono.common.http.HttpMethod;

import java.net.URI;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wrapper http request data structure for singing and authentication uniformly
 */
public class WrapperRequest {

    private HttpMethod httpMethod;
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String SHA256_ENCRYPT = "HmacSHA256";
    private String url;
    private Map<String, String> headers;
    private Map<String, Object> queryParams;
    private String postBody;
    private final Charset defaultCharSet;
    /**
     * Base64 MD5 of the body, null until getStrToSign runs with a non-null body.
     */
    private String contentMD5;

    public WrapperRequest(final HttpMethod httpMethod, final String url) {
        this(httpMethod, url, DEFAULT_ENCODING);
    }

    /**
     * Charset.forName throws for an unknown or illegal encoding name; the charset encodes the
     * body, the key and the string to sign.
     */
    public WrapperRequest(HttpMethod httpMethod, String url, String encoding) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.headers = new HashMap<>();
        this.queryParams = new HashMap<>();
        this.defaultCharSet = Charset.forName(encoding);
        this.contentMD5 = null;
    }

    public String getStrToSign() {
        StringBuilder strToSignBuilder = new StringBuilder();
        strToSignBuilder.append(httpMethod.getReqMethod()).append("\n")
                .append(getHeadValue("Accept", "*/*")).append("\n");
        // Only a non-null body adds the MD5 line, so both sides must agree on whether a body
        // exists.
        if (postBody != null) {
            contentMD5 = md5Crypt(postBody.getBytes(defaultCharSet));
            strToSignBuilder.append(contentMD5).append("\n");
        }

        String canonicalUrl = getCanonicalUrl();
        strToSignBuilder.append(getHeadValue("Content-Type", "application/json")).append("\n")
                .append(getHeadValue("Date", (new Date()).toString())).append("\n").append(canonicalUrl);
        return strToSignBuilder.toString();
    }

    /**
     * Returns the Base64 of HMAC-SHA256 over strToSign, with key and text both encoded in this
     * request's charset; any failure, a null key included, becomes a BizException carrying the
     * cause's message.
     */
    public String sha256Signature(String secretKey, String strToSign) {
        try {
            Mac hmacSha256 = Mac.getInstance(SHA256_ENCRYPT);
            byte[] keyBytes = secretKey.getBytes(defaultCharSet);
            Key secret = new SecretKeySpec(keyBytes, SHA256_ENCRYPT);
            hmacSha256.init(secret);
            byte[] bytes = hmacSha256.doFinal(strToSign.getBytes(defaultCharSet));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
            throw new BizException("failed to signature the value given the secretkey " + e.getMessage());
        }
    }

    /**
     * Keeps only the URL's path, then appends each query parameter in the map's iteration order,
     * values in toString form and unencoded. With a=1 and b=2 the first pass adds ?a=1& and the
     * last adds b=2, giving ?a=1&b=2.
     */
    private String getCanonicalUrl() {
        URI uri = URI.create(url);
        StringBuilder builder = new StringBuilder();
        builder.append(uri.getPath());
        int i = 0;
        int size = queryParams.keySet().size();
        for (String paramKey : queryParams.keySet()) {
            if (i == 0) {
                builder.append("?").append(paramKey).append("=").append(queryParams.get(paramKey)).append("&");
            } else if (i == size - 1) {
                builder.append(paramKey).append("=").append(queryParams.get(paramKey));
            } else {
                builder.append(paramKey).append("=").append(queryParams.get(paramKey)).append("&");
            }
            i++;

        }
        return builder.toString();
    }

    private String md5Crypt(byte[] bytes) {
        // 使用java提供的加密工具
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digested = md.digest(bytes);
            return Base64.getEncoder().encodeToString(digested);

        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("illegal algorithm," + e.getMessage());
        }


    }

    public String getHeadValue(String key) {
        return getHeadValue(key, null);
    }

    /**
     * The lower-cased key is looked up; if absent, the default is stored and returned, so later
     * calls return that first value whatever default they pass, and a null default stores a null
     * entry.
     */
    public String getHeadValue(String key, String defaultVal) {
        String lowerKey = key.toLowerCase();
        if (!headers.containsKey(lowerKey)) {
            headers.put(lowerKey, defaultVal);
        }
        return headers.get(lowerKey);
    }

    public void setHeadEntry(String key, String value) {
        headers.put(key.toLowerCase(), value);
    }

    /**
     * Keys differing only in case collapse into one entry, the last one iterated winning.
     */
    public void setHeaders(final Map<String, String> headers) {
        for (String headKey : headers.keySet()) {
            this.headers.put(headKey.toLowerCase(), headers.get(headKey));
        }
    }

    /**
     * Merges into the existing parameters; an equal key overwrites the earlier value.
     */
    public void setQueryParams(final Map<String, Object> queryParams) {
        this.queryParams.putAll(queryParams);
    }

    public String getPostBody() {
        return postBody;
    }

    public void setPostBody(String postBody) {
        this.postBody = postBody;
    }

    public String getContentMD5() {
        return this.contentMD5;
    }

}
