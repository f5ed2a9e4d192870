/*
 * Exercises NodeParamBuilder, which turns an agent address, command fields and request objects
 * into an agent URL, a command JSON body and query parameters. It also exercises NodeClient, which
 * sends those to the agent and unwraps its reply. The first two tests only call builder methods.
 * The third starts a JDK HttpServer on a free loopback port and points builders at it. It then
 * checks both the decoded results and the paths and queries the client sent.
 */
package com.obvono.dipper.executor.proxy.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.executor.proxy.api.req.CommandStatusReq;
import com.obvono.dipper.executor.proxy.api.req.QueryLogReq;
import com.obvono.dipper.spi.bean.node.log.ExecLog;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NodeParamBuilderTest {

    @Test
    public void agentUrlRules() {
        assertEquals("http://127.0.0.1:8080", NodeParamBuilder.instance("127.0.0.1:8080").getAgentUrl());
        assertEquals("https://127.0.0.1:8443", NodeParamBuilder.instance("https://127.0.0.1:8443").getAgentUrl());
        // With no address, the URL is assembled from host, port and protocol, and the protocol
        // comes out lower-cased, so HTTPS yields https.
        assertEquals("https://127.0.0.1:9", NodeParamBuilder.instance(null).agentHost("127.0.0.1").agentPort(9)
                .agentProtocol("HTTPS").getAgentUrl());
        // A blank address is treated like null; without agentProtocol the scheme is http.
        assertEquals("http://127.0.0.1:9", NodeParamBuilder.instance(" ").agentHost("127.0.0.1").agentPort(9).getAgentUrl());
        // A zero timeout and a null unit both fall back to 10 seconds, as the next two checks
        // show.
        NodeParamBuilder builder = NodeParamBuilder.instance("h").timeout(0, null);
        assertEquals(10, builder.getTimeout());
        assertEquals(TimeUnit.SECONDS, builder.getTimeoutUnit());
    }

    @Test
    public void buildsCommandJsonAndQueryParams() {
        QueryLogReq logReq = new QueryLogReq();
        logReq.setCommandId("c1");
        logReq.setCurrentLine(5);
        NodeParamBuilder builder = NodeParamBuilder.instance("127.0.0.1:1")
                .command("run", "TASK").commandId("c1").async(true)
                .engine(new EngineApplyPluginInfo("v", "1", "hive", "2"))
                .commandContent(JSON.parseObject("{\"sql\":\"select 1\"}"))
                .params(logReq);
        JSONObject json = JSON.parseObject(builder.toCommandJsonString());
        assertEquals("run", json.getString("command"));
        assertEquals("TASK", json.getString("commandGroup"));
        assertEquals("hive", json.getString("engine"));
        assertEquals(true, json.getBoolean("async"));
        assertEquals("{\"sql\":\"select 1\"}", json.getString("commandContent"));
        // Paging fields taken from the QueryLogReq go only into getParams, never into the command
        // JSON.
        assertFalse(json.containsKey("currentLine"));
        assertEquals("c1", builder.getParams().getString("commandId"));
        assertEquals(5, builder.getParams().getIntValue("currentLine"));
    }

    @Test
    public void queryLogAndStatusReadTheNodeEnvelope() throws Exception {
        StringBuilder queries = new StringBuilder();
        // Port 0 lets the OS pick a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records path?query of every request, space separated, so the assertions at the end
            // can search it.
            queries.append(exchange.getRequestURI().getPath()).append('?').append(exchange.getRequestURI().getQuery()).append(' ');
            // Requests ending in /log get a log object; any other path gets a bare status string,
            // which queryCommandStatus must turn into a Status.
            String content = exchange.getRequestURI().getPath().endsWith("/log")
                    ? "{\"content\":\"line\",\"currentLine\":3,\"status\":\"RUNNING\"}" : "\"FINISHED\"";
            // Every reply is wrapped in the success/code/content envelope that the client unwraps
            // before decoding content.
            byte[] body = ("{\"success\":true,\"code\":\"200\",\"content\":" + content + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            QueryLogReq logReq = new QueryLogReq();
            logReq.setCommandId("c1");
            String agent = "127.0.0.1:" + server.getAddress().getPort();
            ExecLog log = NodeClient.instance().queryLog(NodeParamBuilder.instance(agent).queryLogReq(logReq));
            assertEquals("line", log.getContent());
            assertEquals(3, log.getCurrentLine());
            assertEquals(Status.RUNNING, log.getStatus());
            CommandStatusReq statusReq = new CommandStatusReq("c1");
            assertEquals(Status.FINISHED, NodeClient.instance().queryCommandStatus(
                    NodeParamBuilder.instance(agent).commandStatusReq(statusReq)));
            assertTrue(queries.toString().contains("/dubhe/api/v1/command/log?"));
            assertTrue(queries.toString().contains("commandId=c1"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
