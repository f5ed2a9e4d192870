package com.obvono.common.exception;

/**
 * A business rule was broken; the message is meant for the user.
 */
public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BizException(String message) {
        super(message);
    }
}
