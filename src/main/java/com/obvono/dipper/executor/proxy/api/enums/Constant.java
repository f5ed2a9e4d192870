/*
 * Holds constants for request attribute keys, the request parameter name, the API path and
 * version, a timeout, a delimiter, response cache settings and protocol names.
 */
package com.obvono.dipper.executor.proxy.api.enums;

/**
 * 常量
 *
 */
public final class Constant {

    /**
     * The private constructor and final class mean the class only serves as a holder of static
     * constants.
     */
    private Constant() {

    }

    /**
     * 参数解密前缀
     */
    public static final String ATTR_DECODE_PARAM_OBJECT_PREFIX = "@@dsource_attr_decode_";

    /**
     * 请求时间到达时长前缀
     */
    public static final String ATTR_REQUEST_ARRIVE_TIME = "@@dsource_attr_request_arrive_time";



    /**
     * 请求参数
     */
    public static final String REQUEST_PARAMETER_NAME = "param";

    public static final String API = "/api/";

    public static final String API_VERSION = "v1";

    /**
     * 请求超时时间
     */
    public static final int DEFAULT_TIMEOUT = 10;


    public static final String DEFAULT_DELIMITER = ",";

    public static final int RSP_CACHE_SIZE = 100;

    public static final int RSP_CACHE_TIME= 10;
    /**
     * 请求协议
     */
    public static final String HTTP_PROTOCOL = "HTTP";

    public static final String HTTPS_PROTOCOL = "HTTPS";



}
