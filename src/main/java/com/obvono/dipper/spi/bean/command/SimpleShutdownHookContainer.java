/*
 * Keeps one shutdown hook per command context and, on JVM shutdown, marks each registered context
 * as shut down and runs its hook. Every operation synchronizes on the container, so registration,
 * removal and the sweep never interleave.
 */
package com.obvono.dipper.spi.bean.command;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 简单关闭钩子容器
 */
public class SimpleShutdownHookContainer implements ShutdownHookContainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleShutdownHookContainer.class);

    /**
     * Adding a hook for a context already present replaces the earlier hook.
     */
    private final Map<CommandContext, ShutdownHook> shutdownHookMap;

    public SimpleShutdownHookContainer() {
        this.shutdownHookMap = new HashMap<>();
        // The JVM hook passes null; destroy here ignores its argument and sweeps every entry.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> this.destroy(null)));
    }

    @Override
    public synchronized boolean addShutdownHook(ShutdownHook shutdownHook, CommandContext commandContext) {
        shutdownHookMap.put(commandContext, shutdownHook);
        return true;
    }

    @Override
    public synchronized ShutdownHook removeShutdownHook(CommandContext commandContext) {
        return shutdownHookMap.remove(commandContext);
    }

    @Override
    public synchronized void destroy(CommandContext commandContext) {
        if (!shutdownHookMap.isEmpty()) {
            LOGGER.info("process stopping...start to kill all task,task size is: {}", shutdownHookMap.size());
            shutdownHookMap.forEach((k,v) -> {
                // A failing hook is logged with its command id and the loop continues with the
                // remaining entries.
                try {
                    k.setShutdown(true);
                    v.destroy(k);
                } catch (Exception e) {
                    LOGGER.error(String.format("destroyed error on command:%s", k.getCommandId()), e);
                }
            });
        }
    }
}
