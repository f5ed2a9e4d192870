/*
 * Checks that a signature made by the client-side Request can still be verified once the call has
 * been rebuilt as a servlet request on the server side. An embedded JDK HttpServer copies each
 * incoming exchange into a MockHttpServletRequest, taking its method, path, headers, raw query
 * pairs and body, and stores it in a list. After both calls return, each captured request is
 * wrapped by HttpServletRequestAdapter and checked with ObvonoSigner three ways: against the right
 * secret, against another secret, and after its body has been changed.
 */
package com.obvono.dipper.dubhe.common.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvono.common.auth.WrapperRequest;
import com.obvono.common.auth.impl.DefaultCredentials;
import com.obvono.common.auth.impl.ObvonoSigner;
import com.obvono.common.http.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * A request signed by the client-side Request is captured as it reaches a server, turned into a
 * servlet request, wrapped by the adapter and verified.
 */
public class HttpServletRequestAdapterTest {

    @Test
    public void signedRequestVerifiesOnServerSide() throws Exception {
        List<MockHttpServletRequest> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, and both the handler and the client read the
        // real port back from the server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            MockHttpServletRequest req = new MockHttpServletRequest(exchange.getRequestMethod(),
                    exchange.getRequestURI().getPath());
            req.setServerName("127.0.0.1");
            req.setServerPort(server.getAddress().getPort());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                header.getValue().forEach(v -> req.addHeader(header.getKey(), v));
            }
            // The raw query is split on & and then on the first = only, so a value keeps any
            // further = signs and is not URL-decoded.
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    req.addParameter(kv[0], kv[1]);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            req.setContent(body.toByteArray());
            received.add(req);
            // Each exchange is answered with an empty JSON object and closed, so the client's call
            // can complete.
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            DefaultCredentials credentials = new DefaultCredentials("ak", "sk");
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The POST body holds multi-byte UTF-8 characters, so verification has to cover the
            // body bytes as the server received them; the GET carries only a query parameter.
            new Request(base + "/api/run", credentials).body("{\"名\":1}").POST();
            new Request(base + "/api/get", credentials).query("id", "7").GET();

            // Each call returns only after its response, so by this point both requests have been
            // captured.
            assertEquals(2, received.size());
            ObvonoSigner signer = new ObvonoSigner();
            HttpServletRequestAdapter adapter = HttpServletRequestAdapter.newInstance();
            for (MockHttpServletRequest req : received) {
                WrapperRequest wrapped = adapter.wrapRequest(req);
                assertTrue(req.getRequestURI(), signer.auth(wrapped, credentials));
                // A fresh wrapper around the same request must fail when the access key is the
                // same but the secret differs.
                assertFalse(signer.auth(adapter.wrapRequest(req), new DefaultCredentials("ak", "other")));
            }
            // Changing only the first request's body after capture must make its original
            // signature fail.
            MockHttpServletRequest tampered = received.get(0);
            tampered.setContent("{\"名\":2}".getBytes(StandardCharsets.UTF_8));
            assertFalse(signer.auth(adapter.wrapRequest(tampered), credentials));
        } finally {
            server.stop(0);
        }
    }
}
