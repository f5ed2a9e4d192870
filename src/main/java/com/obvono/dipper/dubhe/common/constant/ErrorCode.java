/*
 * Defines error codes, each with its code string plus a Chinese and an English description. get
 * finds a constant by an exact, case-sensitive match on the code string.
 */
package com.obvono.dipper.dubhe.common.constant;

public enum ErrorCode {
    E0001("IDE_001","server错误","server error"),
    E0002("IDE_002","daemon错误","daemon error"),
    E0003("IDE_003","master错误","master error"),
    E0004("IDE_004","node错误","node error");

    private String errorCode;
    private String cnDesc;
    private String enDesc;

    ErrorCode(String errorCode,String cnDesc,String enDesc){
        this.errorCode = errorCode;
        this.cnDesc = cnDesc;
        this.enDesc = enDesc;
    }

    public String getErrorCode(){
        return errorCode;
    }

    public String getCnDesc(){
        return cnDesc;
    }

    public String getEnDesc(){
        return enDesc;
    }

    public static ErrorCode get(String errorCode) {
        for (ErrorCode code : ErrorCode.values()) {
            if (code.getErrorCode().equals(errorCode))
                return code;
        }
        // Returns null for an unknown code, such as "ide_001", and for a null argument, because
        // equals with null is false.
        return null;
    }



}
