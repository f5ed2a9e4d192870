/*
 * Checks CommandContext's status events and current status, and how its shutdown hooks and
 * cleaners are held. They are held either by a ShutdownHookContainer passed in or, without one, on
 * the JVM's shutdown hooks. The helper builds a context with a CommandReq supplier and an id. The
 * status test runs with no container, the hook test counts the JVM's registered hooks, and the
 * last test passes its own container and then destroys it.
 */
package com.obvono.dipper.spi.bean.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.spi.operation.listener.Event;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CommandContextTest {

    /**
     * Builds a context whose request supplier makes a new empty CommandReq; passing null for the
     * container is the case the hook-count test exercises.
     */
    private static CommandContext context(String id, ShutdownHookContainer container) {
        CommandContext context = new CommandContext(() -> new CommandReq(), container);
        context.setCommandId(id);
        return context;
    }

    @Test
    public void statusEventsReachListener() {
        List<Event> events = new ArrayList<>();
        CommandContext context = context("c1", null);
        context.setStatusEventListener(events::add);
        // statusChange only reports events: the listener gets each one with its status, the
        // context and optional statistics. getCurrentStatus stays null until switchStatus sets it.
        context.statusChange(Status.RUNNING);
        context.statusChange(Status.FINISHED, "stats");
        assertEquals(2, events.size());
        assertEquals(Status.RUNNING, events.get(0).getStatus());
        assertSame(context, events.get(0).getCommandContext());
        assertNull(events.get(0).getStatisticData());
        assertEquals("stats", events.get(1).getStatisticData());
        assertNull(context.getCurrentStatus());
        context.switchStatus(Status.KILLED);
        assertEquals(Status.KILLED, context.getCurrentStatus());
    }

    @Test
    public void contextsWithoutContainerShareOneJvmHook() throws Exception {
        // Reads the JDK's private map of registered shutdown hooks by reflection, so its size
        // shows whether constructing a context added a new hook.
        Field hooks = Class.forName("java.lang.ApplicationShutdownHooks").getDeclaredField("hooks");
        hooks.setAccessible(true);
        // The first context is made before counting, so any one-off hook it adds is already in the
        // baseline; the next two, including one from the one-argument constructor, must add none.
        context("c0", null);
        int before = ((Map<?, ?>) hooks.get(null)).size();
        context("c1", null);
        new CommandContext(() -> new CommandReq());
        assertEquals(before, ((Map<?, ?>) hooks.get(null)).size());
    }

    @Test
    public void shutdownHooksRegisterAndClear() {
        SimpleShutdownHookContainer container = new SimpleShutdownHookContainer();
        List<String> destroyed = new ArrayList<>();
        CommandContext first = context("c1", container);
        CommandContext second = context("c2", container);
        // Both hooks go into the shared container. Closing the second context runs its cleaner
        // once and takes out its hook, so destroying the container runs only the first hook and
        // marks only the first context shut down.
        first.addShutdownHook(ctx -> destroyed.add(ctx.getCommandId()));
        second.addShutdownHook(ctx -> destroyed.add(ctx.getCommandId()));
        List<String> cleaned = new ArrayList<>();
        second.addCleaner(() -> cleaned.add("c2"));
        second.close();
        assertEquals(1, cleaned.size());
        container.destroy(null);
        assertEquals(1, destroyed.size());
        assertEquals("c1", destroyed.get(0));
        assertTrue(first.isShutdown());
        assertFalse(second.isShutdown());
        // Removing a hook that close already removed returns null.
        assertNull(container.removeShutdownHook(second));
    }
}
