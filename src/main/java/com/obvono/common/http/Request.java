/*
 * Fluent HTTP client over the kevinsawicki HttpRequest library: callers collect URL, query
 * parameters, headers, form fields, body and timeouts, then GET, POST, PUT or DELETE sets the
 * verb, signs when credentials exist, and sends. Signing wraps this request's fields into a
 * WrapperRequest through the inner adapter and adds Date, access-key, signature, Accept and
 * Content-MD5 entries to the same headers map that enRichRequest then copies onto the outgoing
 * request. A 2xx response is parsed as JSON into a success Response; other codes give an error
 * Response.
 */
package com.obvono.common.http;

import com.alibaba.fastjson.JSONObject;
import com.obvono.common.auth.Credentials;
import com.obvono.common.auth.RequestAdapter;
import com.obvono.common.auth.Signer;
import com.obvono.common.auth.WrapperRequest;
import com.obvono.common.auth.impl.ObvonoSigner;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Http Request
 *
 */
public class Request {

    private static final Logger logger = LoggerFactory.getLogger(Request.class);

    private final String url;
    private final Credentials credentials;
    private final Signer signer;
    private RequestAdapter<Request> requestAdapter;
    private String postBody;
    private Map<String, String> headers;
    private Map<String, Object> forms;
    private Map<String, Object> queryParam;
    private HttpMethod httpMethod;
    /**
     * Timeouts in milliseconds, 60 s read and 30 s connect; zero or less leaves the library
     * default in place.
     */
    private int readTimeout = 60 * 1000;
    private int connectTimeout = 30 * 1000;


    /**
     * Null credentials, so signIfNeeded adds no signature headers.
     */
    public Request(String url) {
        this(url, null);
    }

    public Request(String url, Credentials credentials) {
        this(url, credentials, new ObvonoSigner());
    }

    /**
     * Only constructor that takes a signer; the public ones always use ObvonoSigner.
     */
    private Request(String url, Credentials credentials, Signer signer) {
        this.url = url;
        this.credentials = credentials;
        this.signer = signer;
        this.requestAdapter = new SimpleRequestAdapter();
        this.headers = new HashMap<>();
        this.forms = new HashMap<>();
        this.queryParam = new HashMap<>();
    }

    public static Request url(String url) {
        return new Request(url);
    }

    /**
     * query, header and form put into HashMaps, so repeating a key replaces its value.
     */
    public Request query(String key, Object value) {
        queryParam.put(key, value);
        return this;
    }

    public Request body(String body) {
        this.postBody = body;
        return this;
    }

    /**
     * Keys are kept as given here; only the WrapperRequest copy used for signing is lower-cased.
     */
    public Request header(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    public Request form(String key, Object value) {
        forms.put(key, value);
        return this;
    }

    public Request setReadTimeOut(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public Request setConnectTimeOut(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public <T> Response<T> GET() {
        // The verb must be set before signIfNeeded, because the adapter copies httpMethod into the
        // string to sign.
        this.httpMethod = HttpMethod.GET;
        signIfNeeded();
        // Every verb puts queryParam into the URL, with values encoded by the library.
        HttpRequest request = this.queryParam.size() > 0 ? HttpRequest.get(url, queryParam, true) : HttpRequest.get(url);
        return enRichRequest(request);
    }

    public <T> Response<T> POST() {
        this.httpMethod = HttpMethod.POST;
        signIfNeeded();
        HttpRequest request = this.queryParam.size() > 0 ? HttpRequest.post(url, queryParam, true) : HttpRequest.post(url);
        return enRichRequest(request);
    }

    public <T> Response<T> PUT() {
        this.httpMethod = HttpMethod.PUT;
        signIfNeeded();
        HttpRequest request = this.queryParam.size() > 0 ? HttpRequest.put(url, queryParam, true) : HttpRequest.put(url);
        return enRichRequest(request);
    }

    private void signIfNeeded() {
        // no signature header info if you have no credentials
        if (credentials == null) {
            return;
        }
        // Date goes into the headers before wrapping so the signed Date is the one sent; otherwise
        // the signer would use its own current time.
        headers.put("Date", (new Date()).toString());
        WrapperRequest wrapperReq = requestAdapter.wrapRequest(this);
        String signature = this.signer.sign(wrapperReq, this.credentials);
        headers.put("X-Obvono-Access-Key", this.credentials.getAccessKey());
        headers.put("X-Obvono-Access-Signature", signature);
        if (!headers.containsKey("Accept")) {
            headers.put("Accept", "*/*");
        }
        // Non-null only when sign ran getStrToSign over a body.
        if (wrapperReq.getContentMD5() != null) {
            headers.put("Content-MD5", wrapperReq.getContentMD5());
        }
    }

    /**
     * Inner class, so setHeaders below reads the enclosing Request's headers, which is the same
     * map as request.headers when signIfNeeded wraps this.
     */
    class SimpleRequestAdapter implements RequestAdapter<Request> {

        @Override
        public WrapperRequest wrapRequest(final Request request) {
            WrapperRequest wrapperReq = new WrapperRequest(request.httpMethod, request.url);
            wrapperReq.setPostBody(request.postBody);
            wrapperReq.setHeaders(headers);
            wrapperReq.setQueryParams(request.queryParam);
            // Form fields join the query parameters in the signed canonical URL even though they
            // are sent as form data; a form key equal to a query key replaces it for signing.
            wrapperReq.setQueryParams(request.forms);
            if (!request.forms.isEmpty()) {
                // form() sends this Content-Type whatever the headers say, so it is the one signed
                wrapperReq.setHeadEntry("Content-Type", HttpRequest.CONTENT_TYPE_FORM + "; charset=" + HttpRequest.CHARSET_UTF8);
            }
            return wrapperReq;

        }

    }

    public <T> Response<T> DELETE() {
        this.httpMethod = HttpMethod.DELETE;
        signIfNeeded();
        HttpRequest request = this.queryParam.size() > 0 ? HttpRequest.delete(url, queryParam, true) : HttpRequest.delete(url);
        return enRichRequest(request);
    }


    /**
     * Any exception, including a body that is not JSON, becomes an error Response with code 500
     * and the exception message.
     */
    private <T> Response<T> enRichRequest(HttpRequest request) {
        try {
            // Headers go on first, because once form or send opens the output stream the
            // connection accepts no new request properties.
            headers.forEach(request::header);
            forms.forEach(request::form);
            if (readTimeout > 0) {
                request.readTimeout(readTimeout);
            }
            if (connectTimeout > 0) {
                request.connectTimeout(connectTimeout);
            }
            // Sends the application/json Content-Type that the signature assumes when no
            // Content-Type was given.
            if (null != postBody) {
                if (null == request.getConnection().getRequestProperty("Content-Type")) {
                    request.header("Content-Type", "application/json");
                }
                request.send(postBody);
            }
            // code() sends the request if not yet sent and waits for the status; a 404, for
            // example, returns an error Response with 404 and the raw body.
            if (request.code() < 200 || request.code() >= 300) {
                return Response.buildErrorResult(request.code(), request.body());
            }
            // T is not checked here: JSONObject.parse may give a JSONObject, a JSONArray or a
            // plain value, and a mismatch only shows where the caller uses the result.
            Response<T> response = Response.buildSuccessResult(request.code(), (T) JSONObject.parse(request.body()));
            logger.debug("request is success, request: {}, result: {}", request, response);
            return response;
        } catch (Exception e) {
            logger.warn("request is error, request: {}, error: {}", request, e);
            return Response.buildErrorResult(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "Request{" + "url='" + url + '\'' + ", postBody='" + postBody + '\'' + ", headers=" + headers
                + ", forms=" + forms + ", queryParam=" + queryParam + ", readTimeout=" + readTimeout
                + ", connectTimeout=" + connectTimeout + '}';
    }
}
