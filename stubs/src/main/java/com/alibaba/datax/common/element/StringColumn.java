package com.alibaba.datax.common.element;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for DataX's {@code StringColumn}; holds only what this project calls. Text that
 * converts on request: numbers and booleans are parsed (surrounding blanks ignored), bytes are
 * its UTF-8 encoding, and a date is parsed with the first of {@link #DATE_PATTERNS} that matches
 * the whole text, in the JVM's time zone; blank text is a null date.
 */
public class StringColumn extends Column {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    public StringColumn(String rawData) {
        super(rawData);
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
        if (text() == null) {
            return null;
        }
        try {
            return Double.valueOf(text().trim());
        } catch (NumberFormatException e) {
            throw cannotConvert(text(), "Double");
        }
    }

    @Override
    public Boolean asBoolean() {
        if (text() == null) {
            return null;
        }
        String trimmed = text().trim();
        if ("true".equalsIgnoreCase(trimmed) || "false".equalsIgnoreCase(trimmed)) {
            return Boolean.valueOf(trimmed);
        }
        throw cannotConvert(text(), "Boolean");
    }

    @Override
    public Date asDate() {
        if (StringUtils.isBlank(text())) {
            return null;
        }
        String trimmed = text().trim();
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(trimmed, position);
            if (date != null && position.getIndex() == trimmed.length()) {
                return date;
            }
        }
        throw cannotConvert(text(), "Date");
    }

    @Override
    public byte[] asBytes() {
        return text() == null ? null : text().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public BigDecimal asBigDecimal() {
        if (text() == null) {
            return null;
        }
        try {
            return new BigDecimal(text().trim());
        } catch (NumberFormatException e) {
            throw cannotConvert(text(), "BigDecimal");
        }
    }
}
