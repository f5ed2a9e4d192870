/*
 * Unchecked exception that carries an error category as a plain string next to its message. The
 * static builders take the label from ErrorTypeEnum, so callers don't pass raw strings, and the
 * category can be read back with getErrorType.
 */
package com.obvono.wolf.execption;

import com.obvono.wolf.enums.ErrorTypeEnum;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class InnerException extends RuntimeException {

    private static final long serialVersionUID = 4488920747852502701L;


    /**
     * Holds the enum's label text, not the enum constant, so the public constructors accept any
     * string as the category.
     */
    protected final String errorType;

    public InnerException(String message, String errorType) {
        super(message);
        this.errorType = errorType;
    }

    public InnerException(String message, Throwable cause, String errorType) {
        super(message, cause);
        this.errorType = errorType;
    }


    public static InnerException buildParamErrorException(String message) {
        return new InnerException(message, ErrorTypeEnum.PARAM_ERROR.getErrorType());
    }

    public static InnerException buildDBErrorException(String message) {
        return new InnerException(message, ErrorTypeEnum.DB_ERROR.getErrorType());
    }

    public static InnerException buildBusinessErrorException(String message) {
        return new InnerException(message, ErrorTypeEnum.BUSINESS_ERROR.getErrorType());
    }

    public static InnerException buildThirdErrorException(String message) {
        return new InnerException(message, ErrorTypeEnum.THIRD_ERROR.getErrorType());
    }

    public static InnerException buildTipErrorException(String message) {
        return new InnerException(message, ErrorTypeEnum.TIP_ERROR.getErrorType());
    }

    public static InnerException buildUnknownErrorException(String message) {
        return new InnerException(message, ErrorTypeEnum.UNKNOWN_ERROR.getErrorType());
    }

    public String getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        // Builds the text from the object's fields by reflection, so errorType shows up in the
        // output as well.
        return ToStringBuilder.reflectionToString(this);
    }

}
