package com.alibaba.datax.common.element;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stand-in for DataX's {@code DoubleColumn}; holds only what this project calls. A number given
 * as text, kept as that (trimmed) text so that {@link #asBigDecimal()} keeps every digit; text
 * that {@link Double#valueOf(String)} refuses fails at construction. It converts to a long only
 * when it is whole, and never to a date or bytes.
 */
public class DoubleColumn extends Column {

    public DoubleColumn(String rawData) {
        super(rawData == null ? null : checked(rawData.trim()));
    }

    private static String checked(String text) {
        try {
            Double.valueOf(text);
            return text;
        } catch (NumberFormatException e) {
            throw cannotConvert(text, "Double");
        }
    }

    private String text() {
        return (String) getRawData();
    }

    @Override
    public String asString() {
        return text();
    }

    @Override
    public Long asLong() {
        return text() == null ? null : parseLong(text());
    }

    @Override
    public Double asDouble() {
        return text() == null ? null : Double.valueOf(text());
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
        return refuse("Bytes");
    }

    @Override
    public BigDecimal asBigDecimal() {
        if (text() == null) {
            return null;
        }
        try {
            return new BigDecimal(text());
        } catch (NumberFormatException e) {
            // NaN and the infinities are doubles but not decimals.
            throw cannotConvert(text(), "BigDecimal");
        }
    }
}
