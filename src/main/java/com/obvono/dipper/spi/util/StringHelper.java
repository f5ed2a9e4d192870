package com.obvono.dipper.spi.util;

import java.util.Locale;

/**
 * String helpers.
 */
public class StringHelper {

    private StringHelper() {
    }

    /**
     * The text in lower case, so two texts compare without regard to case; null stays null.
     */
    public static String noCaseSensitive(String text) {
        return text == null ? null : text.toLowerCase(Locale.ROOT);
    }
}
