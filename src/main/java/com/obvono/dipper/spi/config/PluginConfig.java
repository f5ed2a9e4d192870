package com.obvono.dipper.spi.config;

/**
 * Marks a plugin's configuration.
 */
public interface PluginConfig {
}
