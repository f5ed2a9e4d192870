/*
 * Exercises ExecuteOutput as a line buffer: bytes written in pieces of any size are split into
 * newline-ended lines. Each line goes to the listener and, unless the output filter drops it, to
 * the log writer. A bounded number of recent lines can be read back by byte range or line range.
 * The test builds one output with capacity 3 and a Spark filter, writes across chunk boundaries,
 * reads back, overflows the buffer and closes it, then checks single-byte writes on a second
 * output.
 */
package com.obvono.dipper.spi.plugin.executor.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.spi.bean.node.log.ExecLog;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.dipper.spi.plugin.executor.output.filter.SparkOutputFilter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ExecuteOutputTest {

    private static final String NATIVE = "WARN util.NativeCodeLoader: Unable to load native-hadoop library\n";

    /**
     * LogWriter that records each written line as a UTF-8 string in the given list.
     */
    private static LogWriter collect(List<String> lines) {
        return new LogWriter() {
            public void open(boolean append) {
            }

            public void write(byte[] line) {
                lines.add(new String(line, StandardCharsets.UTF_8));
            }

            public boolean isUsing() {
                return true;
            }

            public void close() {
            }
        };
    }

    @Test
    public void linesReachListenersAndWriterUnlessFilteredAndComeBack() throws IOException {
        List<String> heard = new ArrayList<>();
        List<String> logged = new ArrayList<>();
        List<Object> expired = new ArrayList<>();
        // Keeps 3 lines; each line pushed out is handed to the expiry callback as a byte array.
        ExecuteOutput output = new ExecuteOutput(3, expired::add);
        output.addExecuteOutputListener((out, line) -> heard.add(new String(line, StandardCharsets.UTF_8)));
        output.setLogWriter(collect(logged));
        // The Spark filter keeps the native-hadoop warning out of the log writer, though the
        // listener still hears it.
        output.setOutputFilter(new SparkOutputFilter());

        // The line second arrives in two writes, the second of them a String, and has no newline;
        // flush completes it, and the delivered line ends with a newline.
        output.write(("first\n" + NATIVE + "sec").getBytes(StandardCharsets.UTF_8));
        output.write("ond");
        output.flush();
        assertEquals(Arrays.asList("first\n", NATIVE, "second\n"), heard);
        assertEquals(Arrays.asList("first\n", "second\n"), logged);

        // byte ranges give back whole lines
        assertEquals("first\n" + NATIVE + "second\n", output.extractContent(0, 1000));
        // Offsets count bytes from the oldest kept line, and partial lines come back whole. Offset
        // 0 with length 1 returns all of first, offset 6 starts just after first\n, and length
        // NATIVE+1 reaches one byte into second, so second comes back whole.
        assertEquals("first\n", output.extractContent(0, 1));
        assertEquals(NATIVE + "second\n", output.extractContent(6, NATIVE.length() + 1));
        // Offset 6 + NATIVE + 7 equals the total bytes held, so nothing is left to return.
        assertEquals("", output.extractContent(6 + NATIVE.length() + 7, 10));

        // line ranges are 1-based, inclusive and clamped
        ExecLog log = output.extractContentInLines(2, 99);
        assertEquals(NATIVE + "\r\n" + "second\n\r\n", log.getContent());
        assertEquals(3, log.getCurrentLine());
        // A start line past the last line is rejected.
        assertThrows(IllegalArgumentException.class, () -> output.extractContentInLines(4, 5));

        // past its capacity the oldest line expires; close flushes the unfinished line
        output.write("third\nta".getBytes(StandardCharsets.UTF_8));
        // ta plus two single bytes make tail, which is still unfinished and so is not yet a line.
        output.write('i');
        output.write('l');
        // third\n made a fourth line, so first\n expired, and byte offset 0 now starts at the
        // warning line.
        assertEquals(1, expired.size());
        assertEquals("first\n", new String((byte[]) expired.get(0), StandardCharsets.UTF_8));
        assertEquals(NATIVE + "second\nthird\n", output.extractContent(0, 1000));
        output.close();
        assertTrue(output.isClosed());
        // logged already holds first, second and third; close flushed tail as a fourth entry, here
        // with no newline added.
        assertEquals(Collections.singletonList("tail"), logged.subList(3, logged.size()));
        assertThrows(IllegalArgumentException.class, () -> output.extractContentInLines(1, 1));

        // bytes written one at a time count towards the size like any others
        ExecuteOutput single = new ExecuteOutput(3, expired::add);
        for (byte b : "abcdef\n".getBytes(StandardCharsets.UTF_8)) {
            single.write(b);
        }
        // Offset 3 lies inside the only line, so the whole line comes back.
        assertEquals("abcdef\n", single.extractContent(3, 10));
    }
}
