/*
 * Converts a servlet request into a WrapperRequest. The HTTP method and full request URL build the
 * wrapper, then headers, a non-blank body and any query parameters are copied in. The body is read
 * completely as UTF-8, and a read failure is logged and treated as no body. The constructor is
 * private, so callers get the single shared instance from newInstance; the adapter keeps no
 * per-request state.
 */
package com.obvono.dipper.dubhe.common.auth;

import com.obvono.common.auth.RequestAdapter;
import com.obvono.common.auth.WrapperRequest;
import com.obvono.common.http.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServletRequestAdapter implements RequestAdapter<HttpServletRequest> {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpServletRequestAdapter.class);
    private static final Charset DEFAULT_ENCODING = Charset.forName("UTF-8");

    private static final HttpServletRequestAdapter INSTANCE = new HttpServletRequestAdapter();

    private HttpServletRequestAdapter() {
    }

    public static HttpServletRequestAdapter newInstance() {
        return INSTANCE;
    }

    @Override
    public WrapperRequest wrapRequest(HttpServletRequest request) {
        // The method name is uppercased before lookup, so a lowercase verb such as get resolves
        // the same as GET.
        HttpMethod httpMethod = HttpMethod.valueOf(request.getMethod().toUpperCase());
        // getRequestURL leaves out the query string, so parameters reach the wrapper only through
        // setQueryParams.
        String url = request.getRequestURL().toString();
        WrapperRequest wrapperRequest = new WrapperRequest(httpMethod, url);

        // set headers
        Map<String, String> headers = getHeaders(request);
        wrapperRequest.setHeaders(headers);

        // set body
        String body = getBody(request);
        // A null body from a failed read and a whitespace-only body are both skipped, leaving the
        // wrapper's body unset.
        if (StringUtils.isNotBlank(body)) {
            wrapperRequest.setPostBody(body);
        }

        // set query parameters
        Map<String, Object> queryParams = getQueryParams(request);
        // With no parameters the wrapper's query parameters are left unset rather than given an
        // empty map.
        if (!queryParams.isEmpty()) {
            wrapperRequest.setQueryParams(queryParams);
        }

        return wrapperRequest;
    }

    private Map<String, String> getHeaders(HttpServletRequest request) {
        Enumeration<String> headersEnumeration = request.getHeaderNames();
        Map<String, String> headers = new HashMap<>();
        while (headersEnumeration.hasMoreElements()) {
            String headName = headersEnumeration.nextElement();
            // For a header sent more than once, getHeader returns only its first value.
            headers.put(headName, request.getHeader(headName));
        }
        return headers;
    }

    private String getBody(HttpServletRequest request) {
        // Try-with-resources closes the request stream once the body has been read, including when
        // reading fails.
        try (InputStream input = request.getInputStream()) {
            return getBodyFromStream(input);
        } catch (IOException ex) {
            LOGGER.warn("failed to get content of body,{}", ex.getMessage());
        }

        return null;
    }

    private String getBodyFromStream(InputStream input) throws IOException {
        try (StringBuilderWriter sw = new StringBuilderWriter();
             InputStreamReader isr = new InputStreamReader(input, DEFAULT_ENCODING)) {
            // 1024 << 2 gives 4096 chars per read; each chunk is appended until read returns -1 at
            // end of stream.
            final char[] buffer = new char[1024 << 2];

            for (int n = 0; -1 != (n = isr.read(buffer)); ) {
                sw.write(buffer, 0, n);
            }

            return sw.toString();
        }
    }

    private Map<String, Object> getQueryParams(HttpServletRequest request) {
        Enumeration<String> queryParamsEnum = request.getParameterNames();
        Map<String, Object> queryParams = new HashMap<>();
        while (queryParamsEnum.hasMoreElements()) {
            String key = queryParamsEnum.nextElement();
            // For a repeated parameter such as a=1&a=2, getParameter stores only the first value,
            // 1.
            queryParams.put(key, request.getParameter(key));
        }

        return queryParams;
    }
}
