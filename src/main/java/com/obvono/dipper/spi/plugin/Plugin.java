package com.obvono.dipper.spi.plugin;

/**
 * The common interface of the node's plugins.
 */
public interface Plugin {

    void init();
}
