package com.obvono.dipper.spi.plugin;

import java.io.Serializable;

import lombok.Data;

/**
 * A plugin as the node lists it.
 */
@Data
public class PluginDescribe implements Serializable {

    private static final long serialVersionUID = 1L;
}
