/*
 * Checks two named-pool registries, Executors and ExecutorUtils, against the same contract.
 * createOrGet returns one pool per name until shutdown(name) closes it, after which the name gets
 * a new pool. shutdownAll closes every pool still registered. The size is passed only when a pool
 * is first created, and later lookups by name leave it out.
 */
package com.obvono.common.thread;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvono.wolf.utils.ExecutorUtils;

import java.util.concurrent.ExecutorService;

import org.junit.Test;

public class ExecutorsTest {

    @Test
    public void oneCommonPoolPerNameUntilShutdown() throws Exception {
        Executors executors = Executors.singleton();
        ExecutorService pool = executors.createOrGet("jobs", 2);
        assertSame(pool, executors.createOrGet("jobs"));
        // singleton returns the same registry on each call, so pools registered through it are
        // shared.
        assertSame(executors, Executors.singleton());
        assertTrue(pool.submit(() -> true).get());
        executors.shutdown("jobs");
        assertTrue(pool.isShutdown());
        assertNotSame(pool, executors.createOrGet("jobs"));
        ExecutorService other = executors.createOrGet("other");
        executors.shutdownAll();
        assertTrue(other.isShutdown());
    }

    @Test
    public void oneWolfPoolPerNameUntilShutdown() throws Exception {
        ExecutorUtils executors = ExecutorUtils.singleton();
        ExecutorService pool = executors.createOrGet("jobs", 2);
        assertSame(pool, executors.createOrGet("jobs"));
        assertTrue(pool.submit(() -> true).get());
        executors.shutdown("jobs");
        assertTrue(pool.isShutdown());
        ExecutorService fresh = executors.createOrGet("jobs");
        assertNotSame(pool, fresh);
        executors.shutdownAll();
        assertTrue(fresh.isShutdown());
    }
}
