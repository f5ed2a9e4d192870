/*
 * Defines the fixed set of result codes this API reports. Each constant pairs a string code with a
 * Chinese and an English description; SUCCESS carries "0" and the failures use DXP_ or DSOURCE_
 * prefixes.
 */
package com.obvono.dipper.executor.proxy.api.exception;

/**
 * 错误码
 *
 */
public enum ErrorCode {
    SUCCESS("0", "成功", "Success"),
    PARAM_ERROR("DXP_001000", "参数错误", "param error"),
    METHOD_NOT_SUPPORT_ERROR("DXP_001001", "请求的方法不支持", "method not support error"),

    DSOURCE_ERROR("DSOURCE_002000", "数据库错误", "datasource error"),
    NOT_PARTITION("DSOURCE_002001", "该表不是分区表", "partition error"),
    AUTHORIZE_ERROR("DSOURCE_002002", "账号密码错误", "authorize error"),
    CONNECITION_ERROR("DSOURCE_002003", "连接错误", "connection error"),
    UNKNOWN_ERROR("DSOURCE_999999", "未知错误", "System error");


    /**
     * These three values are set only by the constructor, and the enum has no setters, so each
     * constant keeps its declared values.
     */
    private String code;
    private String cnDesc;
    private String enDesc;

    ErrorCode(String code, String cnDesc, String enDesc) {
        this.code = code;
        this.cnDesc = cnDesc;
        this.enDesc = enDesc;
    }

    public String getCode() {
        return code;
    }

    public String getCnDesc() {
        return cnDesc;
    }

    public String getEnDesc() {
        return enDesc;
    }


}
