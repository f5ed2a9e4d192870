/*
 * Process-wide registry of named scheduled thread pools, reached through singleton(). The first
 * request for a name creates its pool and later requests reuse it; shutdown stops the pool and
 * drops the name, so a later request builds a new one.
 */
package com.obvono.wolf.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行包装类
 */
public class ExecutorUtils {

    private ExecutorUtils() {
    }

    private static ExecutorUtils executorFactory = new ExecutorUtils();

    public static ExecutorUtils singleton() {
        return executorFactory;
    }

    private final Map<String, ExecutorService> executors = new ConcurrentHashMap<String, ExecutorService>();

    public ExecutorService createOrGet(String name) {
        return createOrGet(name, 30);
    }

    /**
     * numThread only applies when the name is new; an existing pool comes back with its original
     * size.
     */
    public ExecutorService createOrGet(String name, int numThread) {
        synchronized (executors) {
            if (!executors.containsKey(name)) {
                executors.put(name, Executors.newScheduledThreadPool(numThread));
            }

            return executors.get(name);
        }
    }

    public void shutdown(String name) {
        synchronized (executors) {
            if (executors.containsKey(name)) {
                ExecutorService executor = executors.get(name);
                executor.shutdown();
                executors.remove(name);
            }
        }
    }

    public void shutdownAll() {
        synchronized (executors) {
            // shutdown re-enters the same lock, which Java monitors allow, and ConcurrentHashMap's
            // iterator tolerates the removals.
            executors.keySet().forEach(this::shutdown);
        }
    }
}
