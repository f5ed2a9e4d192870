/*
 * Exercises RequestClient end to end against a RecordingServer started fresh for each test. The
 * tests check what each verb puts on the wire (query, body, headers, form or multipart upload) as
 * the server records it. They also check how replies become a Response: a success envelope, a
 * plain JSON body, a refused envelope, an HTML error page or a transport failure. Signed requests
 * are rebuilt on the receiving side through received and checked with the signer. HTTPS runs
 * against a throwaway self-signed certificate, showing that the client rejects it until a trusting
 * default socket factory is installed.
 */
package com.obvono.buffalo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.obvono.buffalo.http.auth.WrapperRequest;
import com.obvono.buffalo.http.auth.impl.DefaultCredentials;
import com.obvono.buffalo.http.auth.impl.ObvonoSigner;
import com.obvono.buffalo.http.lib.HttpMethod;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RequestClientTest {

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
    public void verbsCarryQueryBodyHeadersFormsAndReadTheEnvelope() {
        // The envelope's success, code and message fields feed the Response accessors, and its
        // content becomes the typed payload.
        server.answer("{\"success\":true,\"code\":\"0\",\"message\":\"done\",\"content\":{\"a\":1}}");
        // The space in the query value has to be encoded by the client, and the server's decoding
        // turns it back into "a b".
        Response<JSONObject> got = RequestClient.url(server.url("/x")).query("q", "a b").header("h", "v")
                .setReadTimeOut(5000).setConnectTimeOut(5000).get();
        assertTrue(got.isSuccess());
        assertEquals("0", got.getCode());
        assertEquals("done", got.getMessage());
        assertEquals(1, got.getContent().getIntValue("a"));
        RecordingServer.Exchange get = server.last();
        assertEquals("GET", get.method);
        assertEquals("a b", get.query().get("q"));
        assertEquals("v", get.headers.get("h"));
        // No traceid was set by the test, so the client adds this header on its own.
        assertNotNull(get.headers.get("traceid"));

        RequestClient.url(server.url("/p")).body("{\"k\":2}").post();
        assertEquals("POST", server.last().method);
        assertEquals("{\"k\":2}", server.last().body());
        // A raw body sent with no Content-Type set by the caller goes out as application/json.
        assertEquals("application/json", server.last().headers.get("content-type"));

        RequestClient.url(server.url("/u")).form("f", "v 1").put();
        assertEquals("PUT", server.last().method);
        // Form values are URL-encoded, so "v 1" arrives as "v+1".
        assertEquals("f=v+1", server.last().body());

        RequestClient.url(server.url("/d")).query("id", 7).delete();
        assertEquals("DELETE", server.last().method);
        // A numeric query value is sent as its string form.
        assertEquals("7", server.last().query().get("id"));
    }

    @Test
    public void plainBodiesFailedEnvelopesAndTransportErrors() {
        server.answer("{\"a\":\"b\"}");
        // A body without the envelope fields still counts as success, with code "000000000" and
        // the whole JSON object as content.
        Response<JSONObject> plain = RequestClient.url(server.url("/")).get();
        assertTrue(plain.isSuccess());
        assertEquals("000000000", plain.getCode());
        assertEquals("b", plain.getContent().getString("a"));

        server.answer("{\"success\":false,\"code\":\"E1\",\"message\":\"bad\"}");
        // success false in the envelope makes the call fail even though the HTTP status was 200,
        // and code and message are taken from the body.
        Response<Object> refused = RequestClient.url(server.url("/")).post();
        assertFalse(refused.isSuccess());
        assertEquals("E1", refused.getCode());
        assertEquals("bad", refused.getMessage());
        // buildResult is called directly so non-200 statuses are covered without reconfiguring the
        // server. A non-JSON 502 body stays readable through getBodyString.
        assertFalse(Response.buildResult(500, "{\"success\":false,\"code\":\"E500\",\"message\":\"boom\"}").isSuccess());
        Response<Object> html = Response.buildResult(502, "<html>Bad Gateway</html>");
        assertEquals("false <html>Bad Gateway</html>", html.isSuccess() + " " + html.getBodyString());

        // The server waits 1500 ms against a 200 ms read timeout, so the call comes back as a
        // failed Response carrying a message instead of throwing.
        server.answer("{}").delay(1500);
        Response<Object> late = RequestClient.url(server.url("/")).setReadTimeOut(200).get();
        assertFalse(late.isSuccess());
        assertNotNull(late.getMessage());

        // Nothing is expected to listen on loopback port 1, so the refused connection also comes
        // back as an unsuccessful Response.
        Response<Object> closed = RequestClient.url("http://127.0.0.1:1/").get();
        assertFalse(closed.isSuccess());
    }

    @Test
    public void uploadsFilesAndUploadRequests() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file-bytes".getBytes(StandardCharsets.UTF_8));
        server.answer("{\"success\":true,\"code\":\"0\",\"content\":true}");
        // upload(name, file) sends a multipart part with the given name and the file's own name as
        // filename.
        Response<Boolean> sent = RequestClient.url(server.url("/up")).header("X-Custom", "c1").upload("src", file);
        assertTrue(sent.getContent());
        String body = server.last().body();
        assertTrue(body.contains("name=\"src\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("file-bytes"));

        UploadRequest upload = new UploadRequest("src", "a.jar",
                new ByteArrayInputStream("jar-bytes".getBytes(StandardCharsets.UTF_8)), Collections.singletonMap("id", "42"));
        // In this overload the first argument is the part's Content-Type, and the UploadRequest
        // supplies the part name, the file name, the byte stream and extra form fields.
        RequestClient.url(server.url("/up")).header("X-Custom", "c1").upload("application/octet-stream", upload);
        body = server.last().body();
        assertTrue(body.contains("name=\"src\"; filename=\"a.jar\"\r\nContent-Type: application/octet-stream"));
        assertTrue(body.contains("jar-bytes"));
        // Each entry of the extra field map becomes its own plain part, with the value after the
        // blank line.
        assertTrue(body.contains("name=\"id\"\r\n\r\n42"));
        assertTrue(server.last().headers.get("content-type").startsWith("multipart/form-data"));
        // Both upload variants carried the custom header, so headers set on the builder apply to
        // multipart requests too.
        assertTrue(server.exchanges.stream().allMatch(exchange -> "c1".equals(exchange.headers.get("x-custom"))));
    }

    @Test
    public void signedRequestsVerifyOnTheReceivingSide() {
        DefaultCredentials credentials = new DefaultCredentials("ak", "sk");
        ObvonoSigner signer = new ObvonoSigner();
        // Only the client side signs here. received rebuilds the request as the server got it, so
        // the signer can recompute the signature and compare.
        new RequestClient(server.url("/signed"), credentials).query("a", "1").query("b", "x y").get();
        // A GET carries no body, so null stands for the post body.
        assertTrue(signer.auth(received(server.last(), null), credentials));

        new RequestClient(server.url("/signed"), credentials).body("{\"v\":1}").post();
        RecordingServer.Exchange exchange = server.last();
        assertEquals("ak", exchange.headers.get("x-obvono-access-key"));
        assertTrue(signer.auth(received(exchange, exchange.body()), credentials));
        // Changing the body, the secret or the access key each makes verification fail.
        assertFalse(signer.auth(received(exchange, "{\"v\":2}"), credentials));
        assertFalse(signer.auth(received(exchange, exchange.body()), new DefaultCredentials("ak", "other")));
        assertFalse(signer.auth(received(exchange, exchange.body()), new DefaultCredentials("ak2", "sk")));

        // An explicit Content-Type replaces the JSON default, and the signature still covers both
        // the query and the body.
        new RequestClient(server.url("/signed"), credentials).query("a", "1").header("Content-Type", "text/plain")
                .body("v").put();
        exchange = server.last();
        assertEquals("1 text/plain", exchange.query().get("a") + " " + exchange.headers.get("content-type"));
        assertTrue(signer.auth(received(exchange, exchange.body()), credentials));

        // received only parses the URL query, and a form post has none. So the form fields are fed
        // in as query parameters by hand: f=1 verifies and f=2 does not.
        new RequestClient(server.url("/signed"), credentials).form("f", "1").post();
        exchange = server.last();
        WrapperRequest form = received(exchange, null);
        form.setQueryParams(Collections.singletonMap("f", "1"));
        assertTrue(signer.auth(form, credentials));
        form.setQueryParams(Collections.singletonMap("f", "2"));
        assertFalse(signer.auth(form, credentials));

        // An empty access key, an empty secret and a null access key must each be refused by the
        // constructor with either exception type.
        for (String[] keys : new String[][] {{"", "s"}, {"a", ""}, {null, "s"}}) {
            try {
                new DefaultCredentials(keys[0], keys[1]);
                fail();
            } catch (IllegalArgumentException | NullPointerException expected) {
                // refused
            }
        }
    }

    @Test
    public void httpsChecksTheServerCertificate() throws Exception {
        File store = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "secret".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        // The HTTPS server presents only the generated key, and its handler always replies 200
        // with {"a":1}.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        https.createContext("/", exchange -> {
            byte[] answer = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        https.start();
        // The default socket factory is JVM-wide state, so it is saved here and restored in
        // finally, keeping later tests on the normal trust settings.
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            String url = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
            // With the default trust store the self-signed certificate is rejected, and the client
            // reports this as an unsuccessful Response rather than an exception.
            assertFalse(RequestClient.url(url).get().isSuccess());

            // A trust manager built from the same key store accepts the certificate. Once it is
            // installed as the HttpsURLConnection default, the same call succeeds and reads the
            // body.
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
            Response<JSONObject> trusted = RequestClient.url(url).get();
            assertEquals(1, trusted.getContent().getIntValue("a"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            https.stop(0);
        }
    }

    public static WrapperRequest received(RecordingServer.Exchange exchange, String body) {
        WrapperRequest request = new WrapperRequest(HttpMethod.valueOf(exchange.method), "http://server" + exchange.path);
        request.setHeaders(exchange.headers);
        request.setQueryParams(exchange.query());
        request.setPostBody(body);
        return request;
    }
}
