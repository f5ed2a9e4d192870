/*
 * Unchecked exception that carries a string result code alongside its message, so callers can
 * report both. The code comes from an ErrorCode or a raw string; the message comes from the code's
 * Chinese description, an explicit text or a wrapped cause.
 */
package com.obvono.dipper.executor.proxy.api.exception;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 异常基类
 *
 *
 */
public class InnerException extends RuntimeException {

    /**
     * Result code used when only a message is given; no ErrorCode constant uses it.
     */
    private final static String DEFAULT_CODE = "11";

    private static final long serialVersionUID = 4488920747852502701L;

    protected final String resultCode;

    public InnerException(ErrorCode code) {
        super(code.getCnDesc());
        this.resultCode = code.getCode();
    }

    /**
     * With a cause, Throwable sets the message to the cause's toString (or null), not to the
     * ErrorCode's description. getResultMessage then shows the cause's text.
     */
    public InnerException(ErrorCode code, Throwable cause) {
        super(cause);
        this.resultCode = code.getCode();
    }

    public InnerException(String code, String desc) {
        super(desc);
        this.resultCode = code;
    }

    public InnerException(String desc) {
        super(desc);
        this.resultCode = DEFAULT_CODE;
    }

    public InnerException(ErrorCode code, String message) {
        super(message);
        this.resultCode = code.getCode();
    }

    public InnerException(String code, Throwable cause) {
        super(cause);
        this.resultCode = code;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * 获取展示在调用端的错误信息
     *
     * @return 信息
     */
    public String getResultMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
