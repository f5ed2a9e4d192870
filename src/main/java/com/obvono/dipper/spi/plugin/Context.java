/*
 * Static per-thread holder for the current CommandContext, plus helpers that set and clear a trace
 * id in the SLF4J MDC under the key traceId.
 */
package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.spi.bean.command.CommandContext;

import org.slf4j.MDC;

public class Context {
    private final static String TRACE_ID = "traceId";

    private Context() {
    }

    /**
     * Each thread sees only its own value, so removeCommandContext is needed on pooled threads to
     * keep a stale context from leaking into the next task.
     */
    protected static ThreadLocal<CommandContext> commandContextThreadLocal = new ThreadLocal<CommandContext>();

    public static CommandContext getCommandContext() {
        return commandContextThreadLocal.get();
    }

    public static void setCommandContext(CommandContext commandContext) {
        commandContextThreadLocal.set(commandContext);
    }

    public static void removeCommandContext() {
        commandContextThreadLocal.remove();
    }



    public static void setTraceId(String traceId) {
        MDC.put(TRACE_ID, traceId);
    }

    public static void removeTraceId() {
        MDC.remove(TRACE_ID);
    }
}
