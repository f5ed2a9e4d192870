package com.obvono.buffalo.http.util;

/**
 * The trace id of the current thread; null until one is set.
 */
public class TraceIdUtils {

    private static final ThreadLocal<String> TRACE_ID = new ThreadLocal<>();

    private TraceIdUtils() {
    }

    public static String getTraceId() {
        return TRACE_ID.get();
    }

    public static void setTraceId(String traceId) {
        TRACE_ID.set(traceId);
    }
}
