/*
 * Converts strings to and from Base64 text through one shared commons-codec encoder, turning the
 * input into UTF-8 bytes first.
 */
package com.obvono.common.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

    private static Base64 base64 = new Base64();

    public synchronized static String encoder(String text) throws UnsupportedEncodingException {
            return new String(base64.encode(text.getBytes("UTF-8")));
    }

    public synchronized static String decoder(String text) throws IOException {
            // The decoded bytes are read back as UTF-8, so encoder followed by decoder returns the
            // original text.
            return new String(base64.decode(text.getBytes("UTF-8")), "UTF-8");
    }
}
