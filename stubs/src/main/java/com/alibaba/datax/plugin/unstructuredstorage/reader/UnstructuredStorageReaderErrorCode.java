package com.alibaba.datax.plugin.unstructuredstorage.reader;

import com.alibaba.datax.common.spi.ErrorCode;

/**
 * Stand-in for DataX's {@code UnstructuredStorageReaderErrorCode}; holds only what this project
 * calls: the error kinds of reading unstructured storage.
 */
public enum UnstructuredStorageReaderErrorCode implements ErrorCode {

    NOT_SUPPORT_TYPE("UnstructuredStorageReader-00", "The column type is not supported");

    private final String code;
    private final String description;

    UnstructuredStorageReaderErrorCode(String code, String description) {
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
