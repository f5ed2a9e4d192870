/*
 * Holds a result with an integer code, success flag, typed content and message, plus a rid from
 * IDUtil.uuid for tracing. Results come either from SUCCESS or ERROR followed by the fluent
 * setters, which return the raw Response type, or from the typed factories, which default the code
 * to 200 for success and 500 for error.
 */
package com.obvono.common.http;

import com.obvono.common.util.IDUtil;

import java.io.Serializable;

/**
 * Each instance gets a fresh rid at construction, including those built by the static factories.
 */
public class Response<T> implements Serializable {

    /**
     * 请求ID, 可用于技术排查
     */
    private String rid;

    /**
     * 表示请求是否成功
     */
    private boolean success;

    /**
     * 请求状态码，用于排查问题
     */
    private int code;

    /**
     * 响应Entity
     */
    private T content;

    /**
     * 错误描述
     */
    private String message;

    private void init() {
        this.rid = IDUtil.uuid();
    }

    public Response() {
        this.init();
    }

    /**
     * Returns a raw Response whose content stays null until content() is called.
     */
    public static Response SUCCESS() {
        // Code 200 and success true; message also stays null until message() is called.
        return new Response<>().code(200)
                .setSuccess(true);
    }

    /**
     * Code 500 and success false, with content and message left for the caller to chain in.
     */
    public static Response ERROR() {
        return new Response<>().code(500)
                .setSuccess(false);
    }

    public int getCode() {
        return code;
    }

    /**
     * No range check: any int, including 0 or a negative, is stored as is.
     */
    public Response code(int code) {
        this.code = code;
        return this;
    }

    public T getContent() {
        return content;
    }

    public Response content(T content) {
        this.content = content;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public Response message(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public Response setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * Any code is stored as given, including 0, unlike buildErrorResult; message stays null.
     */
    public static <T> Response<T> buildSuccessResult(int code, T data) {
        Response<T> response = new Response<>();
        response.content = data;
        response.success = true;
        response.code = code;
        return response;
    }

    public static <T> Response<T> buildSuccessResult(T data) {
        return buildSuccessResult(200, data);
    }

    public static <T> Response<T> buildErrorResult(String message) {
        return buildErrorResult(500, message);
    }

    /**
     * A code of 0 becomes 500. success is always false here and content stays null.
     */
    public static <T> Response<T> buildErrorResult(int code, String message) {
        Response<T> response = new Response<>();
        if (code == 0) {
            response.code = 500;
        } else {
            response.code = code;
        }

        response.success = false;
        response.message = message;
        return response;
    }

    @Override
    public String toString() {
        // rid and message are quoted; content is printed through its own toString.
        return "Response{" + "rid='" + rid + '\'' + ", success=" + success + ", code=" + code
                + ", content=" + content + ", message='" + message + '\'' + '}';
    }
}
