package com.alibaba.datax.common.element;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Stand-in for DataX's {@code BytesColumn}; holds only what this project calls. Binary data, kept
 * as a copy of the given bytes; as text it is their UTF-8 decoding, and it converts to nothing
 * else.
 */
public class BytesColumn extends Column {

    public BytesColumn(byte[] rawData) {
        super(rawData == null ? null : rawData.clone());
    }

    private byte[] bytes() {
        return (byte[]) getRawData();
    }

    @Override
    public String asString() {
        return bytes() == null ? null : new String(bytes(), StandardCharsets.UTF_8);
    }

    @Override
    public Long asLong() {
        return refuse("Long");
    }

    @Override
    public Double asDouble() {
        return refuse("Double");
    }

    @Override
    public Boolean asBoolean() {
        return refuse("Boolean");
    }

    @Override
    public Date asDate() {
        return refuse("Date");
    }

    @Override
    public byte[] asBytes() {
        return bytes() == null ? null : bytes().clone();
    }

    @Override
    public BigDecimal asBigDecimal() {
        return refuse("BigDecimal");
    }
}
