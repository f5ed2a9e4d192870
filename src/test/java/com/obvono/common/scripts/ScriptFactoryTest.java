/*
 * Checks that ScriptFactory hands out one shared JavaScript engine pool, and that the pool gives
 * correct results when 100 evaluations run on 40 threads at once. Each script declares its own var
 * x, so the expected doubles only come out if concurrent evaluations don't see each other's
 * variables.
 */
package com.obvono.common.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.junit.Test;

public class ScriptFactoryTest {

    @Test
    public void pooledJavaScriptEnginesEvaluateScripts() throws Exception {
        ScriptEnginePool pool = ScriptFactory.getInstance().getOrCreateJavaScriptEngine();
        assertSame(pool, ScriptFactory.getInstance().getOrCreateJavaScriptEngine());
        assertEquals("ab", pool.eval("['a', 'b'].join('')"));

        ExecutorService threads = java.util.concurrent.Executors.newFixedThreadPool(40);
        List<Future<Object>> results = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            int n = i;
            results.add(threads.submit(() -> pool.eval("var x = " + n + "; x * 2")));
        }
        for (int i = 0; i < 100; i++) {
            // Results are compared as doubles with zero tolerance, because the engine may return
            // either an Integer or a Double for x * 2.
            assertEquals(2.0 * i, ((Number) results.get(i).get()).doubleValue(), 0);
        }
        threads.shutdown();
    }
}
