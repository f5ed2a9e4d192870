package com.obvono.common.exception;

/**
 * An internal failure, usually wrapping the error that caused it.
 */
public class InnerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InnerException(String message) {
        super(message);
    }

    public InnerException(String message, Throwable cause) {
        super(message, cause);
    }
}
