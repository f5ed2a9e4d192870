/*
 * Maps each supported scripting language to the script engine name used to look it up.
 */
package com.obvono.common.scripts;

public enum Language {

    JavaScript("javascript");

    private String engineName  ;

    Language(String engineName) {
        this.engineName = engineName ;
    }

    public String getEngineName () {
        return this.engineName ;
    }
}
