package com.obvono.dipper.spi.plugin;

/**
 * The definition of the plugin a command runs with.
 */
public class PluginDefinition {
}
