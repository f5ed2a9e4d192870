/*
 * Runs shell tasks end to end on a StandInNode started once for the class in a temporary folder.
 * NodeClientTest's run and allLog helpers submit each task and read its whole log. One test checks
 * the code CommonComponent prepares: parameter substitution, date arithmetic, comment stripping,
 * and a resource fetched from a file-URL filesystem. The other registers a runner with a short
 * timeout under a new task type and checks that the watchdog ends a long sleep.
 */
package com.obvono.dipper.spi.plugin.runner;

import static com.obvono.dipper.executor.proxy.api.client.NodeClientTest.allLog;
import static com.obvono.dipper.executor.proxy.api.client.NodeClientTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.dubhe.common.entity.FSKey;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.node.standin.StandInNode;
import com.obvono.dipper.spi.auto.PluginManager;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.plugin.TaskRunnerPlugin;
import com.obvono.dipper.spi.plugin.component.CommonComponent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shell runner as the stand-in node runs it, with CommonComponent preparing the code.
 */
public class BaseShellTaskRunnerTest {

    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    /**
     * Shared by both tests; started before the class and stopped after it.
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

    @Test
    public void preparedCodeRunsWithParametersAndFetchedResource() throws Exception {
        // The filesystem root is a local folder given as a file: URI, with the resource under
        // res/; the resource map ties the name used in code, greeting.txt, to that path.
        File root = DIR.newFolder("fs");
        Files.createDirectories(root.toPath().resolve("res"));
        Files.write(root.toPath().resolve("res/greeting.txt"), "hi from a resource\n".getBytes(StandardCharsets.UTF_8));
        FSKey fsKey = new FSKey();
        fsKey.setFsUrl(root.toURI().toString());
        Map<String, String> resources = new HashMap<>();
        resources.put("greeting.txt", "res/greeting.txt");
        TaskDto task = new TaskDto();
        task.setTaskType("SHELL");
        task.setFsKey(fsKey);
        task.setResourceMap(resources);
        // Resources are fetched through the plugin entry named hdfs, which is pointed at the file:
        // URI root.
        task.setResourceEngineApplyPluginInfo(new EngineApplyPluginInfo(null, null, "hdfs", null));

        // The comment line names an undefined parameter and a missing resource, yet the task still
        // finishes, so comments are not resolved. ${bizDate-1} subtracts a day, so 20240301
        // becomes 20240229 across the leap day. {greeting.txt} lets cat read the fetched resource.
        String source = "# a comment may name ${undefined} and {missing.txt}\n"
                + "echo day ${bizDate-1} for ${who}\n"
                + "cat {greeting.txt}\n"
                + "echo last";
        assertEquals(Status.FINISHED, run(node, "p3-prepare", task, source, "{\"bizDate\":\"20240301\",\"who\":\"p3\"}"));
        String log = allLog(node, "p3-prepare");
        assertTrue(log, log.contains("day 20240229 for p3\nhi from a resource\nlast\n"));

        // An unresolved parameter in the code fails the task, and the log names it in brackets.
        assertEquals(Status.FAILED, run(node, "p3-undefined", task, "echo ${nobody}", "{\"who\":\"p3\"}"));
        assertTrue(allLog(node, "p3-undefined").contains("[nobody]"));

        // the SQL task types drop their -- comment lines too
        assertEquals("select 1\n", new CommonComponent(null, null, null) {
            String strip() {
                return doRemoveComment("-- owner; etl\nselect 1", "MYSQL");
            }
        }.strip());
    }

    /**
     * The shell runner with taskExecTimeout set after super.doInit, so the base initialisation
     * cannot overwrite it; 300 is short enough to end a 20-second sleep well within the test's
     * 10-second bound.
     */
    public static class ShortTimeoutRunner extends BaseShellTaskRunner {
        @Override
        protected void doInit() {
            super.doInit();
            taskExecTimeout = 300;
        }
    }

    @Test
    public void watchdogEndsATaskPastItsTimeout() throws Exception {
        // Registers the runner factory under shell_short, which the task type SHELL_SHORT selects.
        PluginManager.register(new EngineApplyPluginInfo(null, null, "shell_short", null), TaskRunnerPlugin.class, ShortTimeoutRunner::new);
        TaskDto task = new TaskDto();
        task.setTaskType("SHELL_SHORT");
        long start = System.currentTimeMillis();
        // exec replaces the shell with sleep, so ending the task's process ends the sleep itself.
        // The under-10-seconds check shows the 20-second sleep was cut short, and the log still
        // holds what was printed before it.
        assertEquals(Status.FAILED, run(node, "p3-timeout", task, "echo waiting\nexec sleep 20", null));
        assertTrue(System.currentTimeMillis() - start < 10_000);
        assertTrue(allLog(node, "p3-timeout").contains("waiting"));
    }
}
