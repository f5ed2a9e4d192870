package com.alibaba.datax.common.element;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for DataX's {@code DateColumn}; holds only what this project calls. A point in time,
 * kept as milliseconds since the epoch. As text it reads {@code yyyy-MM-dd HH:mm:ss}, with
 * {@code .SSS} added when the milliseconds are not zero, in the JVM's time zone (a form
 * {@link StringColumn#asDate()} reads back); as a number it is its milliseconds.
 */
public class DateColumn extends Column {

    public DateColumn(Date rawData) {
        super(rawData == null ? null : rawData.getTime());
    }

    private Long millis() {
        return (Long) getRawData();
    }

    @Override
    public String asString() {
        if (millis() == null) {
            return null;
        }
        String pattern = millis() % 1000 == 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss.SSS";
        return new SimpleDateFormat(pattern).format(new Date(millis()));
    }

    @Override
    public Long asLong() {
        return millis();
    }

    @Override
    public Double asDouble() {
        return millis() == null ? null : millis().doubleValue();
    }

    @Override
    public Boolean asBoolean() {
        return refuse("Boolean");
    }

    @Override
    public Date asDate() {
        return millis() == null ? null : new Date(millis());
    }

    @Override
    public byte[] asBytes() {
        return refuse("Bytes");
    }

    @Override
    public BigDecimal asBigDecimal() {
        return millis() == null ? null : BigDecimal.valueOf(millis());
    }
}
