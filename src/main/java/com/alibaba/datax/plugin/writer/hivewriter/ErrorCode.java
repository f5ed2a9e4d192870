package com.alibaba.datax.plugin.writer.hivewriter;

/**
 * Error kinds of the hive writer plugin.
 */
public enum ErrorCode implements com.alibaba.datax.common.spi.ErrorCode {

    /**
     * A required parameter (hive2Url, table) is missing or blank.
     */
    PARAM_MUST("HiveWriter-00", "缺少必填参数");

    private final String code;
    private final String description;

    ErrorCode(String code, String description) {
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
