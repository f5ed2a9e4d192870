/*
 * Builds fastjson objects fluently. put returns the same builder for chaining, toString serializes
 * it, and toJson exposes the live object, so later puts still show up in it.
 */
package com.obvono.common.util;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    private JSONObject jsonObject ;

    public JsonUtil () {
        this.jsonObject = new JSONObject();
    }

    public JsonUtil (String key ,Object value) {
        this.jsonObject = new JSONObject();
        this.jsonObject.put(key, value) ;
    }

    public JsonUtil put (String key , Object value) {
        this.jsonObject.put(key, value) ;
        return this ;
    }

    @Override
    public String toString() {
        return this.jsonObject.toJSONString() ;
    }

    public JSONObject toJson (){
        return this.jsonObject ;
    }

    public static String fastGenerate (String key ,Object value) {
        return new JsonUtil(key, value).toString() ;
    }
}
