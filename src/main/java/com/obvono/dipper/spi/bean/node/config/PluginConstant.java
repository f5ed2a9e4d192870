package com.obvono.dipper.spi.bean.node.config;

/**
 * Constants of the node's plugins.
 */
public class PluginConstant {

    private PluginConstant() {
    }

    /**
     * Longest time a task process may run before its watchdog destroys it, in milliseconds (one
     * day).
     */
    public static final long MAX_EXEC_TIME_OUT = 24L * 60 * 60 * 1000;
}
