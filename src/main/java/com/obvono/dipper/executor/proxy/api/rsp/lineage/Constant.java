/*
 * Holds two string status constants; the private constructor blocks instantiation.
 */
package com.obvono.dipper.executor.proxy.api.rsp.lineage;

public class Constant {

    private Constant() {

    }

    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
}
