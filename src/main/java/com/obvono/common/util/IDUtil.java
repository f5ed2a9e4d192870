package com.obvono.common.util;

import java.util.UUID;

public class IDUtil {

    private IDUtil() {
    }

    /**
     * A random UUID without dashes.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
