/*
 * Guard helpers that throw a tip-category InnerException, whose message is meant for the user,
 * when a reference is null or a condition is false.
 */
package com.obvono.wolf.utils;

import com.obvono.wolf.execption.InnerException;

/**
 * 业务前置校验
 */
public class BizPreconditions {

    public static void checkNotNull(Object obj, String msg) {
        if (null == obj) {
            throw InnerException.buildTipErrorException(msg);
        }
    }

    /**
     * String.format runs only on failure, e.g. "id %s missing" with 7 gives "id 7 missing".
     */
    public static void checkNotNull(Object obj, String msg, Object... replacements) {
        if (null == obj) {
            throw InnerException.buildTipErrorException(String.format(msg, replacements));
        }
    }

    public static void checkArgument(boolean expression, String msg) {
        if (!expression) {
            throw InnerException.buildTipErrorException(msg);
        }
    }

    public static void checkArgument(boolean expression, String msg, Object... replacements) {
        if (!expression) {
            throw InnerException.buildTipErrorException(String.format(msg, replacements));
        }
    }
}
