/*
 * Builds and sends a single HTTP call through a fluent builder. Callers set query params, headers,
 * form fields, a body and timeouts, then one verb method performs the call with the http-request
 * library and wraps the status and body in a Response. Each instance takes its trace id from
 * TraceIdUtils, or generates one and stores it there, and sends it as the "traceId" header. When
 * credentials exist, signing runs inside the verb method before the request is created, so every
 * builder call must come before get, post, put, delete or upload.
 */
package com.obvono.buffalo.http;

import com.obvono.buffalo.http.auth.Credentials;
import com.obvono.buffalo.http.auth.RequestAdapter;
import com.obvono.buffalo.http.auth.Signer;
import com.obvono.buffalo.http.auth.WrapperRequest;
import com.obvono.buffalo.http.auth.impl.ObvonoSigner;
import com.obvono.buffalo.http.lib.HttpMethod;
import com.github.kevinsawicki.http.HttpRequest;
import com.obvono.buffalo.http.util.TraceIdUtils;
import com.obvono.buffalo.http.util.UuidUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nothing is cleared after a call, so calling a verb method again on the same instance re-signs
 * and resends all the headers, forms and params gathered so far.
 */
public class RequestClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(RequestClient.class);

    private final String url;

    private final Credentials credentials;

    private final Signer signer;

    private String traceId;

    /**
     * Turns this client into the WrapperRequest that the Signer signs; the constructor always sets
     * it to SimpleRequestAdapter.
     */
    private RequestAdapter<RequestClient> requestAdapter;

    private String postBody;

    private Map<String, String> headers;

    private Map<String, Object> forms;

    private Map<String, Object> queryParam;

    /**
     * Null until a verb method sets it just before signing, so the adapter sees the method of the
     * current call.
     */
    private HttpMethod httpMethod;

    /**
     * Milliseconds; applyTimeouts applies only positive values, so zero or a negative value leaves
     * the library default in place.
     */
    private int readTimeout = 60000;

    private int connectTimeout = 30000;

    private boolean logFlag = Boolean.FALSE;

    public RequestClient(String url) {
        // With null credentials, signIfNeeded returns at once and requests go out unsigned.
        this(url, null);
    }

    public RequestClient(String url, Credentials credentials) {
        this(url, credentials, new ObvonoSigner());
    }

    public RequestClient(String url, Credentials credentials, Signer signer) {
        this.url = url;
        this.credentials = credentials;
        this.signer = signer;
        this.requestAdapter = new SimpleRequestAdapter();
        this.headers = new HashMap<>();
        this.forms = new HashMap<>();
        this.queryParam = new HashMap<>();
        // init must run before the next line; otherwise the traceId header would be stored as
        // null.
        init();
        this.headers.put("traceId", traceId);
    }

    private void init() {
        /*
         * traceId为第一次请求时生成，此后使用最开始的traceId作为超全局参数
         */
        if (TraceIdUtils.getTraceId() != null) {
            this.traceId = TraceIdUtils.getTraceId();
        } else {
            this.traceId = UuidUtils.uuid();

            TraceIdUtils.setTraceId(this.traceId);
        }
    }

    public static RequestClient url(String url) {
        return new RequestClient(url);
    }

    public RequestClient query(String key, Object value) {
        this.queryParam.put(key, value);
        return this;
    }

    public RequestClient body(String body) {
        this.postBody = body;
        return this;
    }

    public RequestClient header(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    public RequestClient form(String key, Object value) {
        this.forms.put(key, value);
        return this;
    }

    public RequestClient setReadTimeOut(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public RequestClient setConnectTimeOut(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public RequestClient setLogFlag(boolean flag) {
        this.logFlag = flag;
        return this;
    }

    public RequestClient setTraceId(String traceId) {
        this.traceId = traceId;
        // Only this instance changes; TraceIdUtils keeps its old value, so clients created later
        // still get the old id.
        headers.put("traceId", this.traceId);
        return this;
    }

    public <T> Response<T> get() {
        this.httpMethod = HttpMethod.GET;
        signIfNeeded();
        // With the encode flag true, the library URL-encodes the map and appends it to the url,
        // e.g. query("q","a b") gives url?q=a%20b.
        HttpRequest request = queryParam.size() > 0 ? HttpRequest.get(url, queryParam, true) : HttpRequest.get(url);
        return enRichRequest(request);
    }

    public <T> Response<T> post() {
        httpMethod = HttpMethod.POST;
        signIfNeeded();
        HttpRequest request = queryParam.size() > 0 ? HttpRequest.post(url, queryParam, true) : HttpRequest.post(url);
        return enRichRequest(request);
    }

    public <T> Response<T> put() {
        httpMethod = HttpMethod.PUT;
        signIfNeeded();
        HttpRequest request = queryParam.size() > 0 ? HttpRequest.put(url, queryParam, true) : HttpRequest.put(url);
        return enRichRequest(request);
    }

    public <T> Response<T> delete() {
        httpMethod = HttpMethod.DELETE;
        signIfNeeded();
        HttpRequest request = queryParam.size() > 0 ? HttpRequest.delete(url, queryParam, true)
                : HttpRequest.delete(url);
        return enRichRequest(request);
    }

    public <T> Response<T> upload(String paramName, File file) {
        httpMethod = HttpMethod.POST;
        String contentType = "multipart/form-data";
        signIfNeeded();
        HttpRequest request = HttpRequest.post(url).header("traceId", traceId)
                .progress((transferred, total) -> LOGGER.info("上传进度为: {}", transferred * 100 / total + "%"));
        headers.forEach(request::header);
        applyTimeouts(request);
        // This path sends no query params, forms or postBody, though signing still saw them.
        request.part(paramName, file.getName(), contentType, file);

        // code() completes the multipart body and sends the request; unlike enRichRequest, nothing
        // catches exceptions here, so failures reach the caller.
        return Response.buildResult(request.code(), request.body());
    }

    public <T> Response<T> upload(UploadRequest uploadRequest) {
        return upload(null, uploadRequest);
    }

    public <T> Response<T> upload(String contentType, UploadRequest uploadRequest) {
        httpMethod = HttpMethod.POST;
        signIfNeeded();
        HttpRequest request = HttpRequest.post(url).header("traceId", traceId).progress((transferred, total) -> LOGGER.info("上传进度为: {}", transferred * 100 / total + "%"));
        headers.forEach(request::header);
        applyTimeouts(request);
        // Extra params become plain multipart parts, written before the file part.
        uploadRequest.getParams().forEach(request::part);
        // The single-argument overload passes a null contentType straight through to part().
        request.part(uploadRequest.getName(), uploadRequest.getFileName(), contentType, uploadRequest.getIn());
        return Response.buildResult(request.code(), request.body());
    }

    private void signIfNeeded() {
        if (credentials == null) {
            return;
        }

        // Date is added before wrapping, so it is among the headers the signer sees.
        headers.put("Date", new Date().toString());

        // The access key, signature, Accept and Content-MD5 headers are put only after sign
        // returns.
        WrapperRequest wrapperReq = requestAdapter.wrapRequest(this);
        String signature = signer.sign(wrapperReq, credentials);

        headers.put("X-Obvono-Access-Key", credentials.getAccessKey());
        headers.put("X-Obvono-Access-Signature", signature);
        // An Accept header set by the caller is kept.
        if (!headers.containsKey("Accept")) {
            headers.put("Accept", "*/*");
        }

        if (wrapperReq.getContentMD5() != null) {
            headers.put("Content-MD5", wrapperReq.getContentMD5());
        }
    }

    class SimpleRequestAdapter implements RequestAdapter<RequestClient> {

        @Override
        public WrapperRequest wrapRequest(RequestClient request) {
            // Reads the client's private fields directly, which works because the adapter is an
            // inner class.
            WrapperRequest wrapperReq = new WrapperRequest(request.httpMethod, request.url);
            wrapperReq.setPostBody(request.postBody);
            wrapperReq.setHeaders(headers);
            wrapperReq.setQueryParams(request.queryParam);
            wrapperReq.setQueryParams(request.forms);
            if (!request.forms.isEmpty()) {
                // form() sends this Content-Type whatever the headers say, so it is the one signed
                wrapperReq.setHeadEntry("Content-Type", HttpRequest.CONTENT_TYPE_FORM + "; charset=" + HttpRequest.CHARSET_UTF8);
            }
            return wrapperReq;
        }
    }

    private void applyTimeouts(HttpRequest request) {
        if (readTimeout > 0) {
            request.readTimeout(readTimeout);
        }
        if (connectTimeout > 0) {
            request.connectTimeout(connectTimeout);
        }
    }

    private <T> Response<T> enRichRequest(HttpRequest request) {
        try {
            // start time millis
            long startTimeMillis = System.currentTimeMillis();

            // Headers are applied before form() or send() open the output stream, since the
            // connection rejects new request properties after that.
            headers.forEach(request::header);
            // Each entry is URL-encoded into the body as form data.
            forms.forEach(request::form);

            applyTimeouts(request);

            if (null != postBody) {
                // Checks the connection's own Content-Type, so a caller's header, or the one set
                // by form(), is kept and JSON is only the default.
                if (null == request.getConnection().getRequestProperty("Content-Type")) {
                    request.header("Content-Type", "application/json");
                }
                request.send(postBody);
            }
            if (logFlag) {
                LOGGER.info("request is success, request: {}", request);
            }
            // code() finishes sending and reads the status; body() reads the response as a string.
            Response<T> response = Response.<T>buildResult(request.code(), request.body());

            // end time millis
            long endTimeMillis = System.currentTimeMillis();

            if (logFlag) {
                // Whole seconds by integer division: 1999 ms is logged as 0s and 2500 ms as 2s.
                LOGGER.info("request is success, request: {}, result: {}, cost: {}s", request, response, (endTimeMillis - startTimeMillis) / 1000);
            } else {
                LOGGER.debug("request is success, request: {}, result: {}, cost: {}s", request, response, (endTimeMillis - startTimeMillis) / 1000);
            }
            return response;
        } catch (Exception e) {
            // Any exception, including the library's runtime HttpRequestException, becomes an
            // error Response that holds only the message, so the get, post, put and delete calls
            // do not throw for request failures.
            LOGGER.warn("request is error, request: {}, error: {}", request, e);
            return Response.buildErrorResult(e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Leaves out credentials and signer; once signing has run, the headers shown include the
        // access key and signature.
        return "RequestClient{" +
                "url='" + url + '\'' +
                ", postBody='" + postBody + '\'' +
                ", headers=" + headers +
                ", forms=" + forms +
                ", queryParam=" + queryParam +
                ", readTimeout=" + readTimeout +
                ", connectTimeout=" + connectTimeout +
                ", traceId=" + traceId +
                '}';
    }
}
