package com.alibaba.datax.common.exception;

import com.alibaba.datax.common.spi.ErrorCode;

/**
 * Stand-in for DataX's {@code CommonErrorCode}; holds only what this project calls: the error
 * kinds shared by every plugin.
 */
public enum CommonErrorCode implements ErrorCode {

    CONFIG_ERROR("Common-00", "The configuration is invalid"),
    RUNTIME_ERROR("Common-01", "The job failed while running");

    private final String code;
    private final String description;

    CommonErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
