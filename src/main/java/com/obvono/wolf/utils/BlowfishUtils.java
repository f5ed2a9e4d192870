package com.obvono.wolf.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish encryption of stored passwords: the key is the UTF-8 bytes of the given text, the
 * cipher text is Base64.
 */
public class BlowfishUtils {

    private static final String ALGORITHM = "Blowfish";

    private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

    private BlowfishUtils() {
    }

    public static String encryptBlowfish(String plainText, String key) {
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, plainText.getBytes(StandardCharsets.UTF_8), key);
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Fails with IllegalArgumentException on text that is not Base64 or not encrypted with this key.
     */
    public static String decryptBlowfish(String cipherText, String key) {
        byte[] decrypted = crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(cipherText), key);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("blowfish " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption")
                    + " failed: " + e.getMessage(), e);
        }
    }
}
