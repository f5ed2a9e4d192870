/*
 * Error categories, each with a Chinese label that InnerException's factory methods store as the
 * exception's error type.
 */
package com.obvono.wolf.enums;

/**
 * 错误类型
 */
public enum ErrorTypeEnum {
    /**
     * 请求参数错误
     */
    PARAM_ERROR("参数错误"),

    /**
     * 第三方服务调用错误
     */
    THIRD_ERROR("第三方调用错误"),

    /**
     * 数据库操作错误
     */
    DB_ERROR("数据库错误"),

    /**
     * 内部业务错误
     */
    BUSINESS_ERROR("内部业务错误"),

    /**
     * 提示错误, 给到用户提示
     */
    TIP_ERROR("业务提示"),

    /**
     * 未知错误
     */
    UNKNOWN_ERROR("未知错误");

    ErrorTypeEnum(String errorType) {
        this.errorType = errorType;
    }

    /**
     * Set once by the constructor and returned unchanged by getErrorType.
     */
    private String errorType;

    public String getErrorType() {
        return errorType;
    }

}
