/*
 * Checks that YarnCommandUtil runs a command line through a shell, returns true on success and
 * false on failure, and logs the command's output to System.err, which the test captures.
 */
package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.executor.proxy.api.dto.TaskDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YarnCommandUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsCommandThroughShellAndLogsOutput() throws Exception {
        File marker = new File(tmp.getRoot(), "ran");
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Redirects System.err to capture the command's logged output; the finally block restores
        // it.
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            // The && and > need a shell, so the marker file shows the whole command line ran.
            Boolean finished = new YarnCommandUtil("echo yarn-app-killed && echo done > '" + marker.getPath() + "'",
                    new TaskDto()).call();
            assertTrue(finished);
            // Polls up to 100 times at 20 ms, about two seconds, so output that reaches the log
            // after call returns is still caught.
            for (int i = 0; i < 100 && !captured.toString("UTF-8").contains("yarn-app-killed"); i++) {
                Thread.sleep(20);
            }
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString("UTF-8"), captured.toString("UTF-8").contains("yarn-app-killed"));
        assertEquals("done\n", new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8));
        // A non-zero exit status gives false.
        assertFalse(new YarnCommandUtil("exit 1", new TaskDto()).call());
    }
}
