/*
 * Signs requests and verifies incoming ones with HMAC-SHA256 over WrapperRequest's string to sign,
 * keyed by the credentials' secret key. Verification first matches the access key header, then
 * recomputes the signature and compares it with the signature header.
 */
package com.obvono.buffalo.http.auth.impl;

import com.obvono.buffalo.http.auth.Credentials;
import com.obvono.buffalo.http.auth.Signer;
import com.obvono.buffalo.http.auth.WrapperRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ObvonoSigner implements Signer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ObvonoSigner.class);


    public String sign(WrapperRequest request, Credentials credentials) {
        if (credentials == null) {
            return null;
        }
        String strToSign = request.getStrToSign();
        return request.sha256Signature(credentials.getSecretKey(), strToSign);
    }


    public boolean auth(WrapperRequest request, Credentials credentials) {
        if (credentials == null) {
            return false;
        }
        // Reading an absent header stores a null entry for it in the request.
        String accessKey = request.getHeadValue("X-Obvono-Access-Key");
        String rawSignature = request.getHeadValue("X-Obvono-Access-Signature");
        if (accessKey == null || !accessKey.equals(credentials.getAccessKey()) || rawSignature == null) {
            return false;
        }
        String strToSign = request.getStrToSign();
        String signature = request.sha256Signature(credentials.getSecretKey(), strToSign);
        // MessageDigest.isEqual takes time that does not depend on where the bytes first differ.
        return MessageDigest.isEqual(rawSignature.getBytes(StandardCharsets.UTF_8),
                signature.getBytes(StandardCharsets.UTF_8));
    }
}
