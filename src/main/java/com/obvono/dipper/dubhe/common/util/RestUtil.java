/*
 * Interprets a REST call whose JSON body carries its own success flag and message on top of the
 * transport-level Response status.
 */
package com.obvono.dipper.dubhe.common.util;

import com.alibaba.fastjson.JSONObject;
import com.obvono.common.http.Response;

public class RestUtil {
    /**
     * True only when the response exists, the transport succeeded, a body is present and its
     * success field is true; a missing field reads as false.
     */
    public static boolean isSuccess(Response<JSONObject> response){
        if (null != response && response.isSuccess() && null != response.getContent()){
          return response.getContent().getBooleanValue("success");
        }
        return false;
    }

    public static String errorMessage(Response<JSONObject> response){

        if (isSuccess(response)){
            return null;
        }

        // A transport failure's message, or the response message when there is no body, takes
        // precedence over the body's "message" field.
        if (!response.isSuccess() || null == response.getContent()){
             return response.getMessage();
        }
        return response.getContent().getString("message");
    }

    /**
     * Prefers a non-empty message from the body, and otherwise returns the caller's fallback, also
     * when there is no body.
     */
    public static String buildErrorMessage(Response<JSONObject> response , String message){
        if (null == response.getContent()){
            return message;
        }
        String tempMessage = response.getContent().getString("message");
        if (tempMessage != null && tempMessage.length() > 0){
            return tempMessage;
        }
        return message;
    }
}
