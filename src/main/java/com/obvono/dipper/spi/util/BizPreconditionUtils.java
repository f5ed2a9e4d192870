/*
 * Guard helpers that throw when a value is null or a condition is false, each in three forms: a
 * message wrapped in InnerException, a caller-built RuntimeException, or a String.format template.
 */
package com.obvono.dipper.spi.util;

import com.obvono.common.exception.InnerException;

/**
 * 判空工具类
 */
public class BizPreconditionUtils {
    private BizPreconditionUtils(){}

    public static void checkNotNull(Object obj, String msg){
        if(null == obj){
            throw new InnerException(msg);
        }
    }

    public static void checkNotNull(Object obj, RuntimeException e){
        if(null == obj){
            throw e;
        }
    }

    /**
     * Formatting runs only on failure; for example, ("id %s missing", 7) gives "id 7 missing".
     */
    public static void checkNotNull(Object obj, String msg, Object... replacements){
        if(null == obj){
            throw new InnerException(String.format(msg, replacements));
        }
    }

    public static void checkArgument(boolean b, String msg){
        if(!b){
            throw new InnerException(msg);
        }
    }

    /**
     * The caller builds the exception before the check even when b is true; it is only thrown
     * here.
     */
    public static void checkArgument(boolean b, RuntimeException e){
        if(!b){
            throw e;
        }
    }

    public static void checkArgument(boolean b, String msg, Object... replacements){
        if(!b){
            throw new InnerException(String.format(msg, replacements));
        }
    }
}
