package com.alibaba.datax.common.util;

import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;

/**
 * Stand-in for DataX's {@code DataxPreconditions}; holds only what this project calls. A failed
 * check throws a {@link DataXException} with {@link CommonErrorCode#CONFIG_ERROR}; the message is
 * used as given, or as a {@link String#format} pattern when arguments follow it.
 */
public final class DataxPreconditions {

    private DataxPreconditions() {
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, message);
        }
    }

    public static void checkArgument(boolean expression, String messageFormat, Object... args) {
        if (!expression) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, String.format(messageFormat, args));
        }
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, message);
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String messageFormat, Object... args) {
        if (reference == null) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, String.format(messageFormat, args));
        }
        return reference;
    }
}
