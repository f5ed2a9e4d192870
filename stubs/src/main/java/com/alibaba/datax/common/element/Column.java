package com.alibaba.datax.common.element;

import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stand-in for DataX's {@code Column}; holds only what this project calls. One value of a
 * {@link Record}, kept as its raw Java value and converted on request. A null raw value converts
 * to null of every type; a value that cannot convert throws a DataXException with
 * {@link CommonErrorCode#RUNTIME_ERROR}.
 */
public abstract class Column {

    private final Object rawData;

    protected Column(Object rawData) {
        this.rawData = rawData;
    }

    public Object getRawData() {
        return rawData;
    }

    public abstract String asString();

    public abstract Long asLong();

    public abstract Double asDouble();

    public abstract Boolean asBoolean();

    public abstract Date asDate();

    public abstract byte[] asBytes();

    public abstract BigDecimal asBigDecimal();

    /**
     * The error a conversion of value to target throws.
     */
    protected static DataXException cannotConvert(Object value, String target) {
        return DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR,
                String.format("Cannot convert [%s] to %s", value, target));
    }

    /**
     * What a conversion this column does not offer gives: null for a null value, else the error.
     */
    protected <T> T refuse(String target) {
        if (rawData == null) {
            return null;
        }
        throw cannotConvert(asString(), target);
    }

    /**
     * Text as a whole number: "12", " -3 ", "1.0" and "1e3" convert; "1.5", "abc" and numbers
     * beyond the long range do not.
     */
    protected static Long parseLong(String text) {
        try {
            return new BigDecimal(text.trim()).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw cannotConvert(text, "Long");
        }
    }
}
