/*
 * Lists the schema protocols, each with a fixed integer code; getProtocol maps a code back to its
 * constant through a static map filled once at class load.
 */
package com.obvono.dipper.executor.proxy.api.kafka.entity;

import java.util.HashMap;
import java.util.Map;

public enum ProtocolType {

    AVRO(0),
    JSON(1),
    PROTO(2);

    private final int code;

    ProtocolType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private static Map<Integer, ProtocolType> codeToProtocol = new HashMap<>();

    static {
        codeToProtocol.put(0, AVRO);
        codeToProtocol.put(1, JSON);
        codeToProtocol.put(2, PROTO);
    }

    public static ProtocolType getProtocol(Integer code) {
        // A code outside 0 to 2, or null, yields null from the HashMap.
        return codeToProtocol.get(code);
    }
}
