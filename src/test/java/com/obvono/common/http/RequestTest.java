/*
 * Runs the Request client in com.obvono.common.http against RecordingServer, checking what each
 * verb sends and how replies become a Response. Here the Response code is the HTTP status rather
 * than an envelope field. The signing test mirrors the buffalo client's one but uses the common
 * auth classes, and rebuilds each received request through a private received helper.
 */
package com.obvono.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.obvono.buffalo.http.RecordingServer;
import com.obvono.common.auth.WrapperRequest;
import com.obvono.common.auth.impl.DefaultCredentials;
import com.obvono.common.auth.impl.ObvonoSigner;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RequestTest {

    private RecordingServer server;

    @Before
    public void start() throws Exception {
        server = new RecordingServer();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void verbsReadTheJsonBodyIntoTheResponse() {
        server.answer("{\"a\":1}");
        Response<JSONObject> got = Request.url(server.url("/g")).query("q", "x y").header("h", "v").GET();
        assertTrue(got.isSuccess());
        // getCode is numeric here and holds the HTTP status.
        assertEquals(200, got.getCode());
        assertEquals(1, got.getContent().getIntValue("a"));
        assertEquals("x y", server.last().query().get("q"));
        assertEquals("v", server.last().headers.get("h"));

        Request.url(server.url("/p")).body("{\"k\":1}").POST();
        assertEquals("POST", server.last().method);
        assertEquals("{\"k\":1}", server.last().body());

        Request.url(server.url("/u")).form("f", "1").PUT();
        assertEquals("PUT f=1", server.last().method + " " + server.last().body());

        Request.url(server.url("/d")).query("id", 7).DELETE();
        assertEquals("DELETE", server.last().method);
        assertEquals("7", server.last().query().get("id"));

        // A body that is not JSON fails with code 500 even though the server answered 200.
        server.answer("not json");
        Response<Object> bad = Request.url(server.url("/g")).GET();
        assertFalse(bad.isSuccess());
        assertEquals(500, bad.getCode());

        // A 404 reply is unsuccessful, with the status as code and the raw body as message. The
        // server keeps answering 404 until status is set again.
        server.answer("{\"error\":\"gone\"}").status(404);
        Response<Object> missing = Request.url(server.url("/g")).GET();
        assertEquals("false 404 {\"error\":\"gone\"}", missing.isSuccess() + " " + missing.getCode() + " " + missing.getMessage());
    }

    @Test
    public void signedRequestsVerifyOnTheReceivingSide() {
        DefaultCredentials credentials = new DefaultCredentials("ak", "sk");
        ObvonoSigner signer = new ObvonoSigner();
        new Request(server.url("/s"), credentials).query("a", "1").query("b", "2").GET();
        assertTrue(signer.auth(received(server.last(), null), credentials));

        new Request(server.url("/s"), credentials).body("{\"v\":1}").POST();
        RecordingServer.Exchange exchange = server.last();
        assertTrue(signer.auth(received(exchange, exchange.body()), credentials));
        // Altering the body or the secret makes verification fail.
        assertFalse(signer.auth(received(exchange, "{\"v\":2}"), credentials));
        assertFalse(signer.auth(received(exchange, exchange.body()), new DefaultCredentials("ak", "other")));

        // An explicit Content-Type on a POST that has both query and body still verifies.
        new Request(server.url("/s"), credentials).query("a", "1").header("Content-Type", "text/plain").body("v").POST();
        exchange = server.last();
        assertEquals("1 text/plain", exchange.query().get("a") + " " + exchange.headers.get("content-type"));
        assertTrue(signer.auth(received(exchange, exchange.body()), credentials));

        // The form fields are not in the URL query, so they are supplied as query parameters on
        // the receiving side, and only the matching value verifies.
        new Request(server.url("/s"), credentials).form("f", "1").PUT();
        WrapperRequest form = received(server.last(), null);
        form.setQueryParams(Collections.singletonMap("f", "1"));
        assertTrue(signer.auth(form, credentials));
        form.setQueryParams(Collections.singletonMap("f", "2"));
        assertFalse(signer.auth(form, credentials));

        // An empty secret must be refused with IllegalArgumentException.
        try {
            new DefaultCredentials("ak", "");
            fail();
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    /**
     * Same rebuild as in RequestClientTest, but with the common auth WrapperRequest and this
     * package's HttpMethod.
     */
    private static WrapperRequest received(RecordingServer.Exchange exchange, String body) {
        WrapperRequest request = new WrapperRequest(HttpMethod.valueOf(exchange.method), "http://server" + exchange.path);
        request.setHeaders(exchange.headers);
        request.setQueryParams(exchange.query());
        request.setPostBody(body);
        return request;
    }
}
