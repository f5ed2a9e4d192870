/*
 * Holds the names of built-in date variables in two spellings. The getter returns the one shared
 * mutable list, so a caller's changes affect every caller.
 */
package com.obvono.dipper.spi.util;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * @description: 内置变量
 */

public class NodeSystemParmsUtils {

    private NodeSystemParmsUtils() {

    }

    private static final List<String> NODE_SYSTEM_PARMS = Lists.newArrayList("bizDate", "bizdate",
            "bizMonth", "bizmonth");

    public static List<String> getNodeSystemParms() {
        return NODE_SYSTEM_PARMS;
    }

}
