package com.obvono.common.scripts;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * A fixed number of script engines of one language; each evaluation borrows one and gives it back.
 */
public class ScriptEnginePool {

    private final BlockingQueue<ScriptEngine> engines;

    public ScriptEnginePool(Language language, int size) {
        ScriptEngineManager manager = new ScriptEngineManager();
        this.engines = new ArrayBlockingQueue<>(size);
        for (int i = 0; i < size; i++) {
            ScriptEngine engine = manager.getEngineByName(language.getEngineName());
            if (engine == null) {
                throw new IllegalStateException("no script engine for " + language.getEngineName());
            }
            engines.add(engine);
        }
    }

    /**
     * Evaluates the script on a free engine, waiting for one while all are busy.
     */
    public Object eval(String script) throws ScriptException, InterruptedException {
        ScriptEngine engine = engines.take();
        try {
            return engine.eval(script);
        } finally {
            engines.add(engine);
        }
    }
}
