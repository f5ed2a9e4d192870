/*
 * Keeps one process-wide registry of named thread pools. Callers get or lazily create a scheduled
 * pool by name, and can shut down one pool or all of them. Shutting a pool down also removes it
 * from the registry, so the name can be reused.
 */
package com.obvono.common.thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class Executors {

    private final static Long executorLock = 0L;
    private static Executors executorFactory;
    private final Map<String, ExecutorService> executors;

    private Executors() {
        this.executors = new HashMap<>();
    }

    public static Executors singleton() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both passed it from each building a registry.
        if (executorFactory == null) {
            synchronized (executorLock) {
                if (null == executorFactory) {
                    executorFactory = new Executors();
                }
            }
        }
        return executorFactory;
    }

    public ExecutorService createOrGet(String name) {
        return createOrGet(name, 30);
    }

    /**
     * Lookup and creation share the map lock, so concurrent callers with one name get the same
     * pool; numThread only matters on the call that creates it.
     */
    public ExecutorService createOrGet(String name, int numThread) {
        synchronized (executors) {
            if (!executors.containsKey(name)) {
                executors.put(name, java.util.concurrent.Executors.newScheduledThreadPool(numThread));
            }
            return executors.get(name);
        }
    }

    /**
     * An unknown name does nothing; a known pool stops taking new tasks but finishes queued ones.
     */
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
        // The lock is re-entrant, so the nested shutdown calls can take it again.
        synchronized (executors) {
            // iterate over a copy, shutdown() removes entries from the map
            new ArrayList<>(executors.keySet()).forEach(this::shutdown);
        }
    }
}
