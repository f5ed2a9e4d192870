/*
 * Signs a WrapperRequest on the sending side and checks one on the receiving side, both through
 * the request's own string to sign and an HMAC-SHA256 keyed by the credentials' secret key. A null
 * Credentials gives a null signature from sign and false from auth.
 */
package com.obvono.common.auth.impl;

import com.obvono.common.auth.Credentials;
import com.obvono.common.auth.Signer;
import com.obvono.common.auth.WrapperRequest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signature verification uses an open and scalable verification algorithm, the signature algorithm:
 * <code>sign = hmacSha256(verb + accept + contentMD5 + contentType + date + canonicalUrl)</code>
 */
public class ObvonoSigner implements Signer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ObvonoSigner.class);

    public String sign(WrapperRequest request, Credentials credentials) {
        if (credentials == null) {
            return null;
        }
        String strToSign = request.getStrToSign();
        // The full string to sign is logged at info level before hashing, which helps compare both
        // sides when signatures differ.
        LOGGER.info("the request string of signing is,{} ", strToSign);
        return request.sha256Signature(credentials.getSecretKey(), strToSign);

    }


    /**
     * authenticate the signature;
     */
    public boolean auth(WrapperRequest request, Credentials credentials) {
        if (credentials == null) {
            return false;
        }
        // Lookup ignores case; an absent header yields null, which returns false before any
        // hashing.
        String accessKey = request.getHeadValue("X-Obvono-Access-Key");
        String rawSignature = request.getHeadValue("X-Obvono-Access-Signature");
        if (accessKey == null || !accessKey.equals(credentials.getAccessKey()) || rawSignature == null) {
            return false;
        }

        String strToSign = request.getStrToSign();
        LOGGER.info("the request string of authenticating is,{} ", strToSign);
        String signature = request.sha256Signature(credentials.getSecretKey(), strToSign);
        // MessageDigest.isEqual compares the whole arrays instead of stopping at the first
        // differing byte.
        return MessageDigest.isEqual(rawSignature.getBytes(StandardCharsets.UTF_8),
                signature.getBytes(StandardCharsets.UTF_8));
    }

}
