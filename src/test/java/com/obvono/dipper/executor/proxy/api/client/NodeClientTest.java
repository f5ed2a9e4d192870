/*
 * Runs NodeClient calls against a node started by StandInNode in a temporary folder for the whole
 * class, and against a RecordingServer for the signing, download path and timeout checks. Public
 * static helpers build a NodeParamBuilder for the node's agent URL with the shell engine, send a
 * task and poll it until its status is terminal, and fetch a command's full log. The tests cover
 * running, failing and killing shell scripts, externally reported status, custom plugins
 * registered in PluginManager, the plugin cycle from upload to delete, file upload and download,
 * and result, log and statistic downloads.
 */
package com.obvono.dipper.executor.proxy.api.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.github.kevinsawicki.http.HttpRequest;
import com.obvono.buffalo.http.RecordingServer;
import com.obvono.buffalo.http.RequestClientTest;
import com.obvono.buffalo.http.auth.impl.DefaultCredentials;
import com.obvono.buffalo.http.auth.impl.ObvonoSigner;
import com.obvono.common.exception.BizException;
import com.obvono.common.util.Base64Util;
import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.executor.proxy.api.dto.ResultDto;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.executor.proxy.api.plugin.PluginAddReq;
import com.obvono.dipper.executor.proxy.api.plugin.PluginReloadReq;
import com.obvono.dipper.executor.proxy.api.plugin.PluginUploadReq;
import com.obvono.dipper.executor.proxy.api.plugin.UploadAnalyzeRsp;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.executor.proxy.api.req.CommandStatusReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadLogReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadResultReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadStatisticReq;
import com.obvono.dipper.executor.proxy.api.req.FileSystemReq;
import com.obvono.dipper.executor.proxy.api.req.LifeCycleEventReq;
import com.obvono.dipper.executor.proxy.api.req.LogStatusReq;
import com.obvono.dipper.executor.proxy.api.req.QueryAllLogReq;
import com.obvono.dipper.executor.proxy.api.req.QueryLogReq;
import com.obvono.dipper.executor.proxy.api.req.QueryResultReq;
import com.obvono.dipper.node.standin.StandInNode;
import com.obvono.dipper.spi.auto.PluginManager;
import com.obvono.dipper.spi.bean.node.log.ExecLog;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.plugin.AbstractPlugin;
import com.obvono.dipper.spi.plugin.CommandPlugin;
import com.obvono.dipper.spi.plugin.Plugin;
import com.obvono.dipper.spi.plugin.PluginDescribe;
import com.obvono.dipper.spi.plugin.impl.DefaultCommandPlugin;
import com.obvono.dipper.spi.plugin.runner.BaseShellTaskRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * NodeClient against the stand-in node, which runs the project's plugins.
 */
public class NodeClientTest {

    /**
     * The class shares this folder: the node keeps its files under the node subfolder, and the
     * file system test uses the fs subfolder.
     */
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    /**
     * One client instance serves every call; per-call settings travel in the NodeParamBuilder
     * passed to each method.
     */
    private static final NodeClient CLIENT = NodeClient.instance();

    /**
     * The node is started once before all tests and stopped after them, so each test uses its own
     * command ids.
     */
    private static StandInNode node;

    @BeforeClass
    public static void startNode() throws IOException {
        node = StandInNode.start(0, DIR.newFolder("node"));
    }

    @AfterClass
    public static void stopNode() {
        node.stop();
    }

    public static NodeParamBuilder params(StandInNode node) {
        // Of the four engine fields, in the same order as EngineApplyPluginInfo, only the engine
        // name shell is set.
        return NodeParamBuilder.instance(node.getAgentUrl()).engine(null, null, "shell", null);
    }

    /**
     * Sends a task of the given type (Base64 source and parameters) and waits for its final status.
     */
    public static Status run(StandInNode node, String id, TaskDto task, String source, String parameters) throws Exception {
        // Source and parameters are sent Base64-encoded, and null parameters stay null.
        task.setTaskId(id);
        task.setSource(Base64Util.encoder(source));
        task.setParameter(parameters == null ? null : Base64Util.encoder(parameters));
        // executeCommand for run/TASK answers with the command id, which is checked before polling
        // starts.
        assertEquals(id, CLIENT.executeCommand(params(node).command("run", "TASK").commandId(id).commandContent(task), String.class));
        return await(node, id);
    }

    public static Status await(StandInNode node, String id) throws InterruptedException {
        NodeParamBuilder params = params(node).commandStatusReq(new CommandStatusReq(id));
        // Polls up to 300 times at 100 ms intervals, about 30 seconds, and returns the first
        // terminal status; otherwise the test fails and names the command.
        for (int i = 0; i < 300; i++) {
            Status status = CLIENT.queryCommandStatus(params);
            if (Status.isTerminal(status)) {
                return status;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("command " + id + " did not end");
    }

    public static String allLog(StandInNode node, String id) {
        return CLIENT.queryAllLog(params(node).queryAllLogReq(new QueryAllLogReq(id))).getContent();
    }

    private static TaskDto shell() {
        TaskDto task = new TaskDto();
        task.setTaskType("SHELL");
        return task;
    }

    @Test
    public void shellTaskRunsToFinishedWithItsLog() throws Exception {
        // The ${who} placeholder is filled from the parameters, so the log has to show hello node.
        assertEquals(Status.FINISHED, run(node, "a1-ok", shell(), "echo hello ${who}\necho bye", "{\"who\":\"node\"}"));
        QueryLogReq logReq = new QueryLogReq();
        logReq.setCommandId("a1-ok");
        ExecLog log = CLIENT.queryLog(params(node).queryLogReq(logReq));
        assertTrue(log.getContent(), log.getContent().contains("hello node\nbye\n"));
        assertEquals(Status.FINISHED, log.getStatus());
        assertTrue(allLog(node, "a1-ok").contains("hello node"));
        assertTrue(CLIENT.commandInstanceList(params(node)).stream().anyMatch(info -> "a1-ok".equals(info.getCommandId())));

        // A status report from outside replaces the finished state: the next poll sees FAILED, and
        // the full log contains the reported text.
        LogStatusReq report = new LogStatusReq();
        report.setCommandId("a1-ok");
        report.setLog("reported from elsewhere");
        report.setStatusIndex(Status.FAILED.getIndex());
        assertTrue(CLIENT.logStatusReport(params(node).logStatusReq(report)));
        assertEquals(Status.FAILED, await(node, "a1-ok"));
        assertTrue(allLog(node, "a1-ok").contains("reported from elsewhere"));
    }

    @Test
    public void failingScriptFailsAndStoppedScriptIsKilled() throws Exception {
        // A non-zero exit ends in FAILED, and output printed before the exit is still logged.
        assertEquals(Status.FAILED, run(node, "a1-fail", shell(), "echo before\nexit 3", null));
        assertTrue(allLog(node, "a1-fail").contains("before"));

        TaskDto task = shell();
        task.setTaskId("a1-stop");
        // exec replaces the shell with sleep, which keeps one process running for 20 seconds
        // unless it is stopped.
        task.setSource(Base64Util.encoder("echo started\nexec sleep 20"));
        CLIENT.executeCommand(params(node).command("run", "TASK").commandId("a1-stop").commandContent(task), String.class);
        // Waits up to about 10 seconds for started to appear in the log, so the stop reaches a
        // running script.
        for (int i = 0; i < 100 && !allLog(node, "a1-stop").contains("started"); i++) {
            Thread.sleep(100);
        }
        assertTrue(CLIENT.stopCommand(params(node).commandId("a1-stop")));
        assertEquals(Status.KILLED, await(node, "a1-stop"));
        // Stopping a command that has already ended returns false.
        assertFalse(CLIENT.stopCommand(params(node).commandId("a1-stop")));
    }

    /**
     * Execute plugin for the split engine, which turns comma-separated content into a list.
     */
    public static class SplitPlugin extends AbstractPlugin {
        public List<String> split(String content) {
            return Arrays.asList(content.split(","));
        }
    }

    /**
     * Command plugin that points every command at SplitPlugin.
     */
    public static class SplitCommandPlugin extends DefaultCommandPlugin {
        @Override
        public Class<? extends Plugin> getExecutePluginClass(CommandReq commandReq) {
            return SplitPlugin.class;
        }
    }

    @Test
    public void nodeCallsAnswerAndMissingIdsAreRefused() {
        assertNotNull(CLIENT.checkHealthy(params(node)));
        LifeCycleEventReq event = new LifeCycleEventReq();
        event.setEvent("node-up");
        assertTrue(CLIENT.lifeCycleEvent(params(node).lifeCycleEventReq(event)));
        // The node records the lifecycle events it receives, and the test reads them back from it
        // directly.
        assertEquals(Collections.singletonList("node-up"), node.getCommands().getLifeCycleEvents());

        EngineApplyPluginInfo split = new EngineApplyPluginInfo(null, null, "split", null);
        // Both the command plugin and the execute plugin are registered for the split engine
        // before the call selects that engine.
        PluginManager.register(split, CommandPlugin.class, SplitCommandPlugin::new);
        PluginManager.register(split, SplitPlugin.class, SplitPlugin::new);
        assertEquals(Arrays.asList("a", "b", "c"), CLIENT.executeCommandForList(
                params(node).engine(split).command("split", null).commandContent("a,b,c"), String.class));

        try {
            // Asking for the status of an unknown command throws BizException naming the id.
            CLIENT.queryCommandStatus(params(node).commandStatusReq(new CommandStatusReq("no-such-command")));
            fail("an unknown command has no status");
        } catch (BizException expected) {
            assertTrue(expected.getMessage().contains("no-such-command"));
        }
        try {
            // stopCommand without a command id is refused with IllegalArgumentException carrying
            // NodeClient's own message constant.
            CLIENT.stopCommand(params(node));
            fail("a stop needs a command id");
        } catch (IllegalArgumentException expected) {
            assertEquals(NodeClient.COMMAND_ID_CAN_NOT_BE_NULL, expected.getMessage());
        }
    }

    @Test
    public void pluginIsUploadedAddedListedReloadedDownloadedAndDeleted() throws Exception {
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        // Builds a jar in memory that holds only plugin.properties, naming the vendor, the
        // versions, the engine and the shell runner class as plugin class.
        try (ZipOutputStream zip = new ZipOutputStream(jar)) {
            zip.putNextEntry(new ZipEntry("plugin.properties"));
            // The properties are written in ISO-8859-1, the encoding Properties.load(InputStream)
            // reads.
            zip.write(("vendor=acme\nvendorVersion=1.0\nengine=shell2\nengineVersion=1\npluginClass="
                    + BaseShellTaskRunner.class.getName() + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        PluginUploadReq upload = new PluginUploadReq();
        upload.setFileName("shell2.jar");
        upload.setInputStream(new ByteArrayInputStream(jar.toByteArray()));
        // The upload returns an upload id and the plugin info read from the properties, and the
        // add call below installs the plugin by that id.
        UploadAnalyzeRsp analyzed = CLIENT.uploadPlugin(params(node).pluginUploadReq(upload));
        EngineApplyPluginInfo info = new EngineApplyPluginInfo("acme", "1.0", "shell2", "1");
        assertEquals(Collections.singletonList(info), analyzed.getPluginInfoList());

        PluginAddReq add = new PluginAddReq();
        add.setUploadId(analyzed.getUploadId());
        assertTrue(CLIENT.addPlugin(params(node).pluginAddReq(add)));
        assertTrue(listed(info));
        TaskDto task = new TaskDto();
        task.setTaskType("SHELL2");
        // After the add, task type SHELL2 runs through the new plugin.
        assertEquals(Status.FINISHED, run(node, "a2-run", task, "echo from the added plugin", null));

        // This info differs from the installed plugin in engine and engine version, so delete
        // returns false and download throws.
        EngineApplyPluginInfo missing = new EngineApplyPluginInfo("acme", "1.0", "shell", "2");
        assertFalse(CLIENT.deletePlugin(params(node).engine(missing)));
        try {
            CLIENT.downloadPlugin(params(node).engine(missing));
            fail("a plugin that is not installed has no jar");
        } catch (BizException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("not installed"));
        }
        // Reloading keeps the plugin listed, and the download then returns exactly the uploaded
        // jar bytes.
        assertTrue(CLIENT.reloadPlugin(params(node).pluginReloadReq(new PluginReloadReq(Collections.singletonList(info)))));
        assertTrue(listed(info));
        try (InputStream in = CLIENT.downloadPlugin(params(node).engine(info))) {
            assertArrayEquals(jar.toByteArray(), in.readAllBytes());
        }
        assertTrue(CLIENT.deletePlugin(params(node).engine(info)));
        assertFalse(listed(info));
    }

    @Test
    public void signedCallsDownloadsAndTimeoutsAgainstARecordingNode() throws Exception {
        // The recording server answers each request with the canned success JSON and keeps every
        // exchange.
        try (RecordingServer server = new RecordingServer()) {
            server.answer("{\"success\":true,\"code\":\"0\",\"content\":true}");
            DefaultCredentials credentials = new DefaultCredentials("ak", "sk");
            LifeCycleEventReq event = new LifeCycleEventReq();
            event.setEvent("node-up");
            CLIENT.lifeCycleEvent(NodeParamBuilder.instance(server.url("")).credentials(credentials).lifeCycleEventReq(event));
            // The recorded request verifies with ObvonoSigner under the same credentials, so the
            // client must have signed the call.
            assertTrue(new ObvonoSigner().auth(RequestClientTest.received(server.last(), server.last().body()), credentials));

            // Clearing the record leaves only the download's request, which must go to the plugin
            // manager download path.
            server.exchanges.clear();
            CLIENT.downloadPlugin(NodeParamBuilder.instance(server.url("")).engine("acme", "1.0", "shell2", "1")).close();
            assertEquals(Collections.singletonList(NodeClient.PLUGIN_MANAGER_PREFIX + "/download"),
                    server.exchanges.stream().map(exchange -> exchange.path).collect(Collectors.toList()));

            // The server's answer is delayed past the client's 300 ms timeout, so downloadLog ends
            // in HttpRequestException.
            server.delay(1500);
            try {
                CLIENT.downloadLog(NodeParamBuilder.instance(server.url("")).timeout(300, TimeUnit.MILLISECONDS)
                        .downloadLogReq(new DownloadLogReq("a4", null)));
                fail("the node answers after the timeout");
            } catch (HttpRequest.HttpRequestException expected) {
                // read timed out
            }
        }
    }

    private static boolean listed(EngineApplyPluginInfo info) {
        // True when any plugin the node lists has exactly this info.
        return CLIENT.pluginList(params(node)).stream().map(PluginDescribe::getPluginInfo).anyMatch(info::equals);
    }

    @Test
    public void filesGoThroughTheFileSystemPluginAndCommandFilesStream() throws Exception {
        // A local folder, given by its file URI, serves as the file system for the hdfs engine.
        File root = DIR.newFolder("fs");
        FileSystemReq put = new FileSystemReq();
        put.setFilesystemUrl(root.toURI().toString());
        // dest is taken relative to that folder, as the file check below shows.
        put.setDest("/in/data.txt");
        put.setOverwrite(true);
        put.setInputStream(new ByteArrayInputStream("some bytes".getBytes(StandardCharsets.UTF_8)));
        NodeParamBuilder fs = params(node).engine(null, null, "hdfs", null);
        assertTrue(CLIENT.uploadFile(fs.fileSystem(put)));
        assertEquals("some bytes", new String(Files.readAllBytes(root.toPath().resolve("in/data.txt")), StandardCharsets.UTF_8));
        FileSystemReq get = new FileSystemReq();
        get.setFilesystemUrl(root.toURI().toString());
        get.setSrc("/in/data.txt");
        assertEquals("some bytes", read(CLIENT.downloadFile(params(node).engine(null, null, "hdfs", null).fileSystem(get))));

        // The script finds the command directory two levels above the file named by
        // JOB_OUTPUT_PROP_FILE and writes a result CSV and a statistic file there. It creates only
        // the result folder, so the statistic folder must already exist.
        String script = "D=$(dirname $(dirname ${JOB_OUTPUT_PROP_FILE}))\n"
                + "mkdir -p $D/result && printf 'k,v\\na,1\\nb,2\\n' > $D/result/0.csv\n"
                + "echo rows=2 > $D/statistic/a3.json\n"
                + "echo written";
        assertEquals(Status.FINISHED, run(node, "a3", shell(), script, null));
        QueryResultReq resultReq = new QueryResultReq("a3");
        // With a page size of 1 after the header row, page 2 is the b,2 row, and the header comes
        // back separately.
        resultReq.setCurrentPage(2);
        resultReq.setPageSize(1);
        ResultDto result = CLIENT.queryResult(params(node).queryResultReq(resultReq));
        assertArrayEquals(new String[]{"k", "v"}, result.getHeaders());
        assertEquals(1, result.getRows().size());
        assertArrayEquals(new String[]{"b", "2"}, result.getRows().get(0));

        assertTrue(read(CLIENT.downloadLog(params(node).downloadLogReq(new DownloadLogReq("a3", null)))).contains("written\n"));
        // The result downloads as the raw CSV, with or without an explicit csv format.
        assertEquals("k,v\na,1\nb,2\n", read(CLIENT.downloadResult(params(node).downloadResultReq(new DownloadResultReq("a3", 0, "csv")))));
        assertEquals("k,v\na,1\nb,2\n", read(CLIENT.downloadResult(params(node).downloadResultReq(new DownloadResultReq("a3", 0)))));
        // The statistic file a3.json comes back when format json is asked for.
        assertEquals("rows=2\n", read(CLIENT.downloadStatistic(params(node).downloadStatisticReq(new DownloadStatisticReq("a3", "json")))));
    }

    /**
     * Reads the whole stream as UTF-8 and closes it, even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
