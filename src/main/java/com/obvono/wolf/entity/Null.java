package com.obvono.wolf.entity;

import java.io.Serializable;

/**
 * Serializable marker value; deserialization always resolves to the single {@link #NULL} instance.
 */
public class Null implements Serializable {
    private final static long serialVersionUID = 9321121266518943L;

    private Null() {
    }

    public final static Null NULL = new Null();

    /**
     * Keeps the singleton through deserialization, so identity checks against NULL still hold.
     */
    private Object readResolve() {
        return NULL;
    }
}
