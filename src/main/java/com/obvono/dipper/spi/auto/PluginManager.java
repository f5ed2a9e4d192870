package com.obvono.dipper.spi.auto;

import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.plugin.Plugin;
import com.obvono.dipper.spi.plugin.PluginDescribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Plugins the host has registered, by engine. The host registers, for an engine, the plugin type
 * and a factory that hands out a ready instance of it (a shared one or a new one per call, as the
 * host chooses); getPlugin asks the first factory of that engine whose type fits.
 */
public class PluginManager {

    private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();

    private PluginManager() {
    }

    /**
     * Registers a plugin for the engine named by pluginInfo (compared ignoring case).
     */
    public static <T extends Plugin> void register(EngineApplyPluginInfo pluginInfo, Class<T> pluginType,
                                                   Supplier<? extends T> factory) {
        REGISTRATIONS.add(new Registration(pluginInfo, pluginType, factory));
    }

    /**
     * Removes every plugin registered for the engine named by pluginInfo (compared ignoring case);
     * false when there was none.
     */
    public static boolean unregister(EngineApplyPluginInfo pluginInfo) {
        return REGISTRATIONS.removeIf(registration -> registration.engine.equalsIgnoreCase(pluginInfo.getEngine()));
    }

    /**
     * The registered plugins, in registration order.
     */
    public static List<PluginDescribe> list() {
        List<PluginDescribe> describes = new ArrayList<>();
        for (Registration registration : REGISTRATIONS) {
            PluginDescribe describe = new PluginDescribe();
            describe.setPluginInfo(registration.pluginInfo);
            describe.setPluginClass(registration.pluginType.getName());
            describes.add(describe);
        }
        return describes;
    }

    /**
     * A plugin of the given type for that engine, or null when none is registered (or no info is
     * given).
     */
    public static <T extends Plugin> T getPlugin(EngineApplyPluginInfo pluginInfo, Class<T> clazz) {
        if (pluginInfo == null || pluginInfo.getEngine() == null) {
            return null;
        }
        for (Registration registration : REGISTRATIONS) {
            if (pluginInfo.getEngine().equalsIgnoreCase(registration.engine)
                    && clazz.isAssignableFrom(registration.pluginType)) {
                return clazz.cast(registration.factory.get());
            }
        }
        return null;
    }

    private static class Registration {
        private final EngineApplyPluginInfo pluginInfo;
        private final String engine;
        private final Class<? extends Plugin> pluginType;
        private final Supplier<? extends Plugin> factory;

        Registration(EngineApplyPluginInfo pluginInfo, Class<? extends Plugin> pluginType,
                     Supplier<? extends Plugin> factory) {
            this.pluginInfo = pluginInfo;
            this.engine = pluginInfo.getEngine();
            this.pluginType = pluginType;
            this.factory = factory;
        }
    }
}
