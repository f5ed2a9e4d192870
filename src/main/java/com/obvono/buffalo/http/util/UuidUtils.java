/*
 * Generates dash-free random UUID strings of 32 hexadecimal characters each.
 */
package com.obvono.buffalo.http.util;

import java.util.UUID;

public class UuidUtils {

    private UuidUtils() {
    }

    /**
     * A random UUID without dashes.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
