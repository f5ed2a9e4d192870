package com.alibaba.datax.common.exception;

import com.alibaba.datax.common.spi.ErrorCode;

/**
 * Stand-in for DataX's {@code DataXException}; holds only what this project calls. An unchecked
 * exception that carries an {@link ErrorCode}; its message reads
 * {@code [code] description - detail}, the detail being the given message or the cause. A cause
 * that is itself a DataXException is wrapped again, not passed through.
 */
public class DataXException extends RuntimeException {

    private final ErrorCode errorCode;

    private DataXException(ErrorCode errorCode, String detail, Throwable cause) {
        super(String.format("[%s] %s - %s", errorCode.getCode(), errorCode.getDescription(), detail), cause);
        this.errorCode = errorCode;
    }

    public static DataXException asDataXException(ErrorCode errorCode, String message) {
        return new DataXException(errorCode, message, null);
    }

    public static DataXException asDataXException(ErrorCode errorCode, Throwable cause) {
        return new DataXException(errorCode, String.valueOf(cause), cause);
    }

    public static DataXException asDataXException(ErrorCode errorCode, String message, Throwable cause) {
        return new DataXException(errorCode, message, cause);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
