/*
 * Holds an HTTP request's method, URL, lower-cased headers, query parameters and body, and turns
 * them into a newline-joined string that is signed with HMAC-SHA256. Callers fill headers,
 * parameters and body through the setters, then call getStrToSign and sha256Signature; a signer
 * uses the same two steps to create or to check a signature. Reading a header with a default
 * stores that default, so values filled in during the first getStrToSign, such as the date, stay
 * fixed for later calls. The Base64 MD5 of the body is kept as a side effect of getStrToSign.
 */
package com.obvono.buffalo.http.auth;

import com.obvono.buffalo.http.lib.HttpMethod;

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
 * Wrapper for the Request in client
 */
public class WrapperRequest {

    private HttpMethod httpMethod;
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String SHA256_ENCRYPT = "HmacSHA256";
    private String url;
    /**
     * Keys are lower-cased by every method that writes or reads them, so header lookups ignore
     * case.
     */
    private Map<String, String> headers;
    private Map<String, Object> queryParams;
    private String postBody;
    private final Charset defaultCharSet;

    /**
     * Null until getStrToSign runs with a non-null body.
     */
    private String contentMD5;

    public WrapperRequest(HttpMethod httpMethod, String url) {
        this(httpMethod, url, DEFAULT_ENCODING);
    }

    public WrapperRequest(HttpMethod httpMethod, String url, String encoding) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.headers = new HashMap<>();
        this.queryParams = new HashMap<>();
        // Throws for an unknown or unsupported encoding name, so a bad encoding fails at
        // construction.
        this.defaultCharSet = Charset.forName(encoding);
        this.contentMD5 = null;
    }

    /**
     * Translate the request to strToSign string
     * @return request string
     */
    public String getStrToSign() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.httpMethod.getReqMethod()).append("\n")
                .append(this.getHeadValue("Accept", "*/*")).append("\n");

        // Without a body the MD5 line is left out entirely rather than written empty.
        if (this.postBody != null) {
            this.contentMD5 = md5Crypt(this.postBody.getBytes(this.defaultCharSet));
            builder.append(this.contentMD5).append("\n");
        }
        String canonicalUrl = this.getCanonicalUrl();
        // A missing Date header is filled with the current time and stored, so building the string
        // twice on one request yields the same date.
        builder.append(this.getHeadValue("Content-Type", "application/json")).append("\n")
                .append(this.getHeadValue("Date", new Date().toString())).append("\n")
                .append(canonicalUrl);
        return builder.toString();
    }

    /**
     * HmacSHA256 signature
     * @param secretKey the key to sign with
     * @param strToSign the value to be signed
     * @return Base64 encoded signature String
     */
    public String sha256Signature(String secretKey, String strToSign) {
        try {
            Mac hmacSha256 = Mac.getInstance(SHA256_ENCRYPT);
            // An empty key makes SecretKeySpec throw, which surfaces as the RuntimeException
            // below.
            byte[] keyBytes = secretKey.getBytes(this.defaultCharSet);
            Key secret = new SecretKeySpec(keyBytes, SHA256_ENCRYPT);
            hmacSha256.init(secret);
            byte[] bytes = hmacSha256.doFinal(strToSign.getBytes(this.defaultCharSet));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception ex) {
            throw new RuntimeException("failed to signature the value given the secretkey " + ex.getMessage());
        }
    }

    /**
     * Build the canonical url: path plus query params
     * @return String
     */
    private String getCanonicalUrl() {
        URI uri = URI.create(this.url);
        StringBuilder builder = new StringBuilder();
        // Only the path of the URL is used; any query already written into the URL string is
        // ignored.
        builder.append(uri.getPath());
        int i = 0;
        int size = this.queryParams.keySet().size();
        // Entries come in HashMap iteration order, not sorted, and values are appended in their
        // string form without encoding. Two entries a=1 then b=2 give /p?a=1&b=2, while a single
        // entry x=1 gives /p?x=1& because the first-entry branch is checked before the last-entry
        // one.
        for (Map.Entry<String, Object> entry : this.queryParams.entrySet()) {
            if (i == 0) {
                builder.append("?").append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            } else if (i == (size - 1)) {
                builder.append(entry.getKey()).append("=").append(entry.getValue());
            } else {
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            i++;
        }
        return builder.toString();
    }

    /**
     * MD5 digest, Base64 encoded
     * @param bytes
     * @return String
     */
    private String md5Crypt(byte[] bytes) {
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

    public String getHeadValue(String key, String defaultVal) {
        String lowerKey = key.toLowerCase();
        // A missing key gets the default stored even when it is null, so the first default read
        // wins for later calls.
        if (!this.headers.containsKey(lowerKey)) {
            this.headers.put(lowerKey, defaultVal);
        }
        return this.headers.get(lowerKey);
    }

    public void setHeadEntry(String key, String value) {
        this.headers.put(key.toLowerCase(), value);
    }

    public void setHeaders(Map<String, String> headers) {
        // copy with lower-case keys
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Merges into existing headers; keys differing only in case collapse and the last one
            // iterated wins.
            this.headers.put(entry.getKey().toLowerCase(), entry.getValue());
        }
    }

    /**
     * Set request param.
     * @param queryParams
     */
    public void setQueryParams(Map<String, Object> queryParams) {
        // Adds to, and overwrites, earlier parameters rather than replacing the map.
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
