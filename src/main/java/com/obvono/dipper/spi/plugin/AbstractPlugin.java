package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;

/**
 * Base class of the node's plugins. pluginConf holds the plugin's own settings; it starts empty,
 * never null, and the host (or a subclass) fills it before the plugin is used.
 */
public abstract class AbstractPlugin implements Plugin {

    protected EngineParamMap<String, String> pluginConf = new EngineParamMap<>();

    public AbstractPlugin() {
    }

    /**
     * Nothing to prepare at this level; subclasses call super.init() first.
     */
    @Override
    public void init() {
    }
}
