package com.alibaba.datax.common.element;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stand-in for DataX's {@code BoolColumn}; holds only what this project calls. A boolean given as
 * the text "true" or "false" in any case (surrounding blanks ignored); other text fails at
 * construction. As a number it is 1 or 0; it never converts to a date or bytes.
 */
public class BoolColumn extends Column {

    public BoolColumn(String rawData) {
        super(rawData == null ? null : new StringColumn(rawData).asBoolean());
    }

    private Boolean value() {
        return (Boolean) getRawData();
    }

    @Override
    public String asString() {
        return value() == null ? null : value().toString();
    }

    @Override
    public Long asLong() {
        return value() == null ? null : (value() ? 1L : 0L);
    }

    @Override
    public Double asDouble() {
        return value() == null ? null : (value() ? 1.0d : 0.0d);
    }

    @Override
    public Boolean asBoolean() {
        return value();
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
        return value() == null ? null : (value() ? BigDecimal.ONE : BigDecimal.ZERO);
    }
}
