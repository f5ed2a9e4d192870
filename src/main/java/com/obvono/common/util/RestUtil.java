/*
 * Reads service responses whose JSON body carries a success flag and a message.
 */
package com.obvono.common.util;

import com.alibaba.fastjson.JSONObject;
import com.obvono.common.http.Response;

public class RestUtil {

    public static boolean isSuccess(Response<JSONObject> response) {
        if (null != response && response.isSuccess() && null != response.getContent()) {
            // getBooleanValue treats a missing or null "success" field as false.
            return response.getContent().getBooleanValue("success");
        } else {
            return false;
        }
    }

    /**
     * Null means success. A transport failure reports the response message, and a failed body
     * reports its message field.
     */
    public static String errorMessage(Response<JSONObject> response) {
        if (isSuccess(response)) {
            return null;
        }
        // Only a non-null response reaches this point, because a null one would fail on its first
        // call here.
        if (!response.isSuccess() || null == response.getContent()) {
            return response.getMessage();
        } else {
            return response.getContent().getString("message");
        }
    }

    public static String buildErrorMessage (Response<JSONObject> response, String message) {
        // The response must be non-null; a non-empty body message wins over the given fallback.
        if (null == response.getContent()) {
            return message ;
        }
        String bodyMessage = response.getContent().getString("message") ;
        if (bodyMessage != null && bodyMessage.length() > 0) {
            return bodyMessage ;
        } else {
            return message ;
        }
    }
}
