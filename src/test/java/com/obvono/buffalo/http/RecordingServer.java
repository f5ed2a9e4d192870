/*
 * Runs a loopback HTTP server for tests that captures each incoming request as an Exchange and
 * replies with a settable body, status and delay. The constructor binds and starts the server. A
 * test then sets the reply through the chainable answer, status and delay setters, points a client
 * at url(path), and inspects exchanges or last(). Reply settings live in volatile fields that the
 * handler thread reads, and they stay in force for every later request until changed.
 */
package com.obvono.buffalo.http;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local HTTP server for the tests: it records every request and answers with the body set last.
 */
public class RecordingServer implements AutoCloseable {

    /**
     * One captured request as the handler saw it: the method, the decoded path, the still-encoded
     * query, the headers and the raw body bytes.
     */
    public static class Exchange {
        public String method;
        public String path;
        public String rawQuery;
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * Splits the raw query on '&' and each pair on its first '=', URL-decoding both sides. So
         * "q=a+b&flag" gives {q: "a b", flag: ""}. A repeated key keeps its last value, and a
         * request without a query gives an empty map.
         */
        public Map<String, Object> query() {
            Map<String, Object> params = new LinkedHashMap<>();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            return params;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    public final List<Exchange> exchanges = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile String answer = "{}";
    private volatile long delayMillis;
    private volatile int status = 200;

    public RecordingServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // No executor is set, so requests are handled one after another on the server's own
        // dispatcher thread, and a delay also holds back any request that arrives meanwhile.
        server.createContext("/", http -> {
            Exchange exchange = new Exchange();
            exchange.method = http.getRequestMethod();
            exchange.path = http.getRequestURI().getPath();
            exchange.rawQuery = http.getRequestURI().getRawQuery();
            // Header names are lower-cased so tests can look them up however the client spelled
            // them, and only the first value of a repeated header is kept.
            http.getRequestHeaders().forEach((k, v) -> exchange.headers.put(k.toLowerCase(), v.get(0)));
            exchange.body = readAll(http.getRequestBody());
            // The request is recorded before the delay, so a client that times out still leaves
            // its exchange in the list.
            exchanges.add(exchange);
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            http.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = http.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public RecordingServer answer(String body) {
        this.answer = body;
        return this;
    }

    public RecordingServer status(int status) {
        this.status = status;
        return this;
    }

    public RecordingServer delay(long millis) {
        this.delayMillis = millis;
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public Exchange last() {
        // Throws IndexOutOfBoundsException when no request has arrived yet.
        return exchanges.get(exchanges.size() - 1);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
