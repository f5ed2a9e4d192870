package com.alibaba.datax.common.spi;

/**
 * Stand-in for DataX's {@code ErrorCode}; holds only what this project calls. An error kind that a
 * {@link com.alibaba.datax.common.exception.DataXException} carries: a short code and a
 * description, both shown in the exception's message.
 */
public interface ErrorCode {

    String getCode();

    String getDescription();
}
