/*
 * Holds one process-wide factory that builds a single JavaScript ScriptEnginePool on the first
 * request and hands back that same pool on every later call.
 */
package com.obvono.common.scripts;

public class ScriptFactory {

    private static ScriptFactory ourInstance = new ScriptFactory();
    private ScriptEnginePool javaScriptPool ;

    public static ScriptFactory getInstance() {
        return ourInstance;
    }

    private ScriptFactory() {
    }

    public ScriptEnginePool getOrCreateJavaScriptEngine () {
        if (null == javaScriptPool) {
            javaScriptPool = new ScriptEnginePool(Language.JavaScript, 30) ;
        }
        return this.javaScriptPool ;
    }
}
