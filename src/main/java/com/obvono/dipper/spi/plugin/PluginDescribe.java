package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;

import java.io.Serializable;

import lombok.Data;

/**
 * A plugin as the node lists it: the engine it serves and its class.
 */
@Data
public class PluginDescribe implements Serializable {

    private static final long serialVersionUID = 1L;

    private EngineApplyPluginInfo pluginInfo;

    private String pluginClass;
}
