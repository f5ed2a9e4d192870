package com.obvono.dipper.executor.proxy.api.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Encoding of data-source passwords held in request objects.
 * <ul>
 * <li>{@code encode(p)} wraps p as {@code ENC(base64)}; {@code decode} unwraps it and passes any
 * other text through unchanged.</li>
 * <li>{@code encode(p, key)} first encrypts p with the key (AES, key derived from SHA-256 of the
 * key text) as {@code KEY(base64)}, then applies {@code encode}; {@code decode(s, key)} decrypts
 * only {@code KEY(...)} text, and a blank key decodes nothing.</li>
 * </ul>
 * Everything is deterministic, so equal passwords give equal encoded text; null gives null.
 */
public class DSourcePasswordEncryptHelper {

    private static final String PLAIN_PREFIX = "ENC(";
    private static final String KEY_PREFIX = "KEY(";
    private static final String SUFFIX = ")";

    private DSourcePasswordEncryptHelper() {
    }

    public static String encode(String password) {
        if (password == null) {
            return null;
        }
        return wrap(PLAIN_PREFIX, password.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(String password, String key) {
        if (password == null || StringUtils.isBlank(key)) {
            return encode(password);
        }
        return encode(wrap(KEY_PREFIX, crypt(Cipher.ENCRYPT_MODE, password.getBytes(StandardCharsets.UTF_8), key)));
    }

    public static String decode(String password) {
        byte[] bytes = unwrap(PLAIN_PREFIX, password);
        return bytes == null ? password : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decode(String password, String key) {
        if (StringUtils.isBlank(key)) {
            return password;
        }
        byte[] bytes = unwrap(KEY_PREFIX, password);
        return bytes == null ? password : new String(crypt(Cipher.DECRYPT_MODE, bytes, key), StandardCharsets.UTF_8);
    }

    /**
     * Hex MD5 of the UTF-8 text; null gives null.
     */
    public static String md5(String text) {
        return text == null ? null : DigestUtils.md5Hex(text);
    }

    private static String wrap(String prefix, byte[] bytes) {
        return prefix + Base64.getEncoder().encodeToString(bytes) + SUFFIX;
    }

    /**
     * The bytes inside prefix(...), or null when the text is not in that form.
     */
    private static byte[] unwrap(String prefix, String text) {
        if (text == null || !text.startsWith(prefix) || !text.endsWith(SUFFIX)) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(text.substring(prefix.length(), text.length() - SUFFIX.length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] crypt(int mode, byte[] input, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("password " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption")
                    + " failed: " + e.getMessage(), e);
        }
    }
}
