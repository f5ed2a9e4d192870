/*
 * Wraps the outcome of an HTTP call. buildResult turns a status code and raw body into success,
 * code, message and typed content, while the other factories build local success or error results.
 * The fluent setters return the raw Response type so calls can be chained. statusCode and
 * bodyString are set only by buildResult, so results from the other factories or constructors keep
 * 0 and null.
 */
package com.obvono.buffalo.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obvono.buffalo.http.util.UuidUtils;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Response<T> implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(Response.class);

    /**
     * A fresh dash-free id for each instance, including those from the factories; only toString
     * reads it.
     */
    private String rid = UuidUtils.uuid();

    private boolean success;

    private String code;

    /**
     * Used whenever no code is known: bodies that lack the expected fields, and error results
     * built with a null or empty code.
     */
    private static final String DEFAULT_CODE = "000000000";

    private static final int SUCCESS_STATUS_CODE = 200;

    private static final String ILLEGAL_MESSAGE_FORMAT = "非法消息格式，%d, %s";

    private T content;

    private String message;

    private int statusCode;

    private String bodyString;

    private static final String OBVONO_JSON_SUCCESS = "success";

    private static final String OBVONO_JSON_CODE = "code";

    private static final String OBVONO_JSON_CONTENT = "content";

    private static final String OBVONO_JSON_MESSAGE = "message";

    public int getStatusCode() {
        return statusCode;
    }

    public String getBodyString() {
        return bodyString;
    }

    public String getCode() {
        return code;
    }

    public Response code(String code) {
        this.code = code;
        return this;
    }

    public Response(T content) {
        this.content = content;
    }

    public Response() {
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
     * The body counts as the service's own format only when the status is 200 and the parsed
     * object has both success and code keys. A body that does not parse as a JSON object, such as
     * an array or plain text, is logged at debug and treated as not in that format.
     */
    public static <T> Response<T> buildResult(int statusCode, String bodyString) {
        Response<T> response = new Response<>();
        response.statusCode = statusCode;
        response.bodyString = bodyString;
        boolean isLegalBody = false;
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson = JSONObject.parseObject(bodyString);
            isLegalBody = statusCode == SUCCESS_STATUS_CODE && bodyJson.containsKey(OBVONO_JSON_SUCCESS)
                    && bodyJson.containsKey(OBVONO_JSON_CODE);
        } catch (Exception e) {
            LOGGER.debug("body parse & check error, bodyString: {}, error: {}", bodyString, e);
        }
        if (isLegalBody) {
            Object content = bodyJson.get(OBVONO_JSON_CONTENT);
            if (content != null) {
                if (content instanceof JSON) {
                    // JSON objects and arrays are serialized back to text and parsed again through
                    // a TypeReference of T; scalar content is cast unchecked.
                    response.content = JSON.parseObject(((JSON) content).toJSONString(), new TypeReference<T>() {
                    });
                } else {
                    response.content = (T) content;
                }
            }
            response.success = bodyJson.getBoolean(OBVONO_JSON_SUCCESS);
            response.code = bodyJson.getString(OBVONO_JSON_CODE);
            response.message = bodyJson.getString(OBVONO_JSON_MESSAGE);
        } else {
            // Fallback: the whole body becomes content if it is valid JSON, success reflects only
            // the status, and message stays null. Example: status 200 with body {"a":1} gives
            // success true, code 000000000 and content {"a":1}; status 500 with body oops gives
            // success false and null content.
            response.content = JSON.isValid(bodyString) ? (T) JSONObject.parse(bodyString) : null;
            response.success = statusCode == SUCCESS_STATUS_CODE;
            response.code = DEFAULT_CODE;
        }

        return response;
    }

    public static <T> Response<T> buildSuccessResult(String code, T content) {
        Response<T> response = new Response<>();
        response.content = content;
        response.success = true;
        response.code = code;
        return response;
    }

    public static <T> Response<T> buildSuccessResult(T content) {
        return buildSuccessResult(DEFAULT_CODE, content);
    }

    public static <T> Response<T> buildErrorResult(String message) {
        return buildErrorResult(DEFAULT_CODE, message);
    }

    public static <T> Response<T> buildErrorResult(String code, String message) {
        Response<T> response = new Response<>();
        // A null or empty code falls back to DEFAULT_CODE; content stays null.
        if (code == null || "".equals(code)) {
            response.code = DEFAULT_CODE;
        } else {
            response.code = code;
        }
        response.success = false;
        response.message = message;
        return response;
    }

    private static boolean isjson(String string) {
        try {
            JSONObject.parse(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "Response{" +
                "rid='" + rid + '\'' +
                ", success=" + success +
                ", code=" + code +
                ", content=" + content +
                ", message='" + message + '\'' +
                '}';
    }
}
