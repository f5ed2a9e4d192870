package com.alibaba.datax.common.element;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stand-in for DataX's {@code LongColumn}; holds only what this project calls. A whole number
 * given as text (see {@link Column#parseLong}); text that is not one fails at construction. As a
 * boolean, 0 is false and anything else true; as a date, it is milliseconds since the epoch.
 */
public class LongColumn extends Column {

    public LongColumn(String rawData) {
        super(rawData == null ? null : parseLong(rawData));
    }

    private Long number() {
        return (Long) getRawData();
    }

    @Override
    public String asString() {
        return number() == null ? null : number().toString();
    }

    @Override
    public Long asLong() {
        return number();
    }

    @Override
    public Double asDouble() {
        return number() == null ? null : number().doubleValue();
    }

    @Override
    public Boolean asBoolean() {
        return number() == null ? null : number() != 0L;
    }

    @Override
    public Date asDate() {
        return number() == null ? null : new Date(number());
    }

    @Override
    public byte[] asBytes() {
        return refuse("Bytes");
    }

    @Override
    public BigDecimal asBigDecimal() {
        return number() == null ? null : BigDecimal.valueOf(number());
    }
}
