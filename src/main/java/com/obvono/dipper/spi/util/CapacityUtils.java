/*
 * Converts memory sizes written with a GB or MB suffix to megabytes.
 */
package com.obvono.dipper.spi.util;

public class CapacityUtils {
    private static final String CAP_GB = "GB";
    private static final String CAP_MB = "MB";

    private CapacityUtils() {
    }

    /**
     * 内存大小转为MB
     */
    public static Long toMB(String cap) {
        // For example, "2GB" becomes 2 * 1024 = 2048, while "1.5GB" makes Long.valueOf throw.
        if (cap.endsWith(CAP_GB)) {
            return Long.valueOf(cap.replace(CAP_GB, "")) * 1024;
        }
        if (cap.endsWith(CAP_MB)) {
            return Long.valueOf(cap.replace(CAP_MB, ""));
        }
        // Any other suffix, or none, yields 1024.
        return 1024L;
    }
}
