/*
 * Carries a Dubbo call's outcome. Lombok @Data generates the getters, setters, equals, hashCode
 * and toString, and the factories shown build only failure results.
 */
package com.obvono.common.dubbo;

import java.io.Serializable;

import lombok.Data;

/**
 * The answer of a Dubbo service call: success flag, error code, message and data.
 */
@Data
public class DubboResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String code;

    private String message;

    private T data;

    public static <T> DubboResult<T> buildErrorResult(String message) {
        // Delegates with a null code, which stays null; no default code is filled in.
        return buildErrorResult(null, message);
    }

    public static <T> DubboResult<T> buildErrorResult(String code, String message) {
        DubboResult<T> result = new DubboResult<>();
        result.setSuccess(false);
        result.setCode(code);
        result.setMessage(message);
        return result;
    }
}
