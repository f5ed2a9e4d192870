/*
 * Runs small checks of independent helpers: date arithmetic, capacity conversion, the size-limited
 * list, node directory layout, log writing, FTP key building and plugin method lookup. The tests
 * share no state. Each builds its inputs in place, including a LogWriter that collects bytes and a
 * minimal Plugin class.
 */
package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.dubhe.common.entity.FSKey;
import com.obvono.dipper.spi.bean.file.FtpKey;
import com.obvono.dipper.spi.operation.log.LogType;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.dipper.spi.plugin.Plugin;
import com.obvono.wolf.utils.BlowfishUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SpiUtilsTest {

    @Test
    public void dateOperations() throws Exception {
        // The arguments after the pattern add years, months and days: minus one day from
        // 2016-03-01 lands on the leap day, and one year after 2016/02/29 is clamped to
        // 2017/02/28.
        assertEquals("2016-02-29", DateUtils.operationDate("2016-03-01", "yyyy-MM-dd", 0, 0, -1));
        assertEquals("2017/02/28", DateUtils.operationDate("2016/02/29", "yyyy/MM/dd", 1, 0, 0));
        assertEquals("2017-01", DateUtils.operationDateMonth("2016-12", "yyyy-MM", 1));
        // Three months before May 2016 is February 2016, kept in the compact yyyyMM form.
        assertEquals("201602", DateUtils.operationDateMonth("201605", "yyyyMM", -3));
        assertEquals("2016-02-29", DateUtils.dateToString(DateUtils.getMonthLastDay("2016", "02"), "yyyy-MM-dd"));
        // November 2016 to February 2017 counts as 3 months, across the change of year.
        assertEquals(3, DateUtils.getBetweenTimeMonths("2016-11", "2017-02"));
        // 31 December to 1 January counts as 1 day even though the year changes.
        assertEquals(1, DateUtils.getBetweenDate(DateUtils.string2Date("2016-12-31"), DateUtils.string2Date("2017-01-01")));
        // The week number of 24 December 2012 equals the number of weeks reported for 2012.
        assertEquals(DateUtils.getWeekofyear("2012-12-24"), DateUtils.getweeksinyear("2012"));
    }

    @Test
    public void capacityToMb() {
        // The expected values depend on case: 2GB gives 2048 MB, while 2gb gives 1024.
        assertEquals(Long.valueOf(2048), CapacityUtils.toMB("2GB"));
        assertEquals(Long.valueOf(512), CapacityUtils.toMB("512MB"));
        assertEquals(Long.valueOf(1024), CapacityUtils.toMB("2gb"));
    }

    @Test
    public void limitedListExpiresOldest() {
        List<Integer> expired = new ArrayList<>();
        // Holds at most 2 elements and passes each element it drops to the callback.
        LimitedList<Integer> list = new LimitedList<>(2, expired::add);
        list.add(1);
        list.add(2);
        // The third add pushes out the oldest element, 1.
        list.add(3);
        assertEquals(Arrays.asList(1), expired);
        // Adding 4 and 5 to a full list holding 2 and 3 expires both old elements.
        list.addAll(Arrays.asList(4, 5));
        assertEquals(Arrays.asList(1, 2, 3), expired);
        // get returns the oldest element, 4; because clear then reports only 5, the element
        // returned by get has left the list.
        assertEquals(Integer.valueOf(4), list.get());
        list.clear();
        assertEquals(Arrays.asList(1, 2, 3, 5), expired);
        // After clear the list is empty, so get returns null.
        assertNull(list.get());
    }

    @Test
    public void nodePathLayout() {
        String s = File.separator;
        assertEquals(String.join(s, "/e", "t1", "log", "t1.log"), NodePathUtil.logFile("/e", "t1"));
        // A trailing separator on the base directory yields the same path.
        assertEquals(NodePathUtil.logFile("/e", "t1", LogType.RESULT), NodePathUtil.logFile("/e" + s, "t1", LogType.RESULT));
        assertTrue(NodePathUtil.logFile("/e", "t1", LogType.RESULT).endsWith("result" + s + "t1.csv"));
        assertEquals(String.join(s, "/x", "resources", "t1.py"), NodePathUtil.pythonFilePath("/x", "t1"));
        assertEquals(String.join(s, "/x", "resources", "port.log"), NodePathUtil.instanceProcessPortFilePath("/x"));
        // A blank extension falls back to csv, while a given one such as xlsx is used as it is.
        assertEquals(String.join(s, "/e", "t1", "result", "3.csv"), NodePathUtil.resultFilePath("/e", "t1", 3, " "));
        assertEquals(String.join(s, "/e", "t1", "result", "3.xlsx"), NodePathUtil.resultFilePath("/e", "t1", 3, "xlsx"));
        // The relative name is resolved against the working directory, and that path's parent is
        // returned.
        assertEquals(new File("exec").getAbsoluteFile().getParent(), NodePathUtil.getContextPath("exec"));
    }

    @Test
    public void writerHelperWritesToLogWriter() {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        // Collects everything written into sink so the calls below can be checked as one UTF-8
        // string.
        LogWriter writer = new LogWriter() {
            public void open(boolean append) { }
            public void write(byte[] msg) { sink.write(msg, 0, msg.length); }
            public boolean isUsing() { return true; }
            public void close() { }
        };
        WriterHelper.write("第一行", writer, "t1");
        // The blank message adds nothing to the output, since x follows the first line directly.
        WriterHelper.write("  ", writer, "t1");
        WriterHelper.write("x", writer, "t1", false);
        // With both flags set, the output ends in y and a newline and has extra text before it, so
        // it is longer than the bare messages; the assertions do not fix what that text is.
        WriterHelper.write("y", writer, "t1", true, true);
        String out = new String(sink.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(out, out.startsWith("第一行\nx"));
        assertTrue(out, out.endsWith(" y\n") && out.length() > "第一行\nx y\n".length());
    }

    @Test
    public void buildsFtpKeyWithDecryptedPassword() {
        FSKey fsKey = new FSKey();
        // The password is stored encrypted with the data-source key, and buildFtpKey turns it back
        // into plain text.
        String password = BlowfishUtils.encryptBlowfish("s3cret", SecretKeyEnum.DATA_SOURCE_KEY.getScertKey());
        fsKey.setFsUrl("{\"type\":\"FTP\",\"connectUrl\":\"127.0.0.1:21\",\"username\":\"u\",\"password\":\""
                + password + "\",\"protocol\":1}");
        FtpKey key = FtpUtils.buildFtpKey(fsKey);
        assertEquals(new FtpKey("127.0.0.1", 21, "u", "s3cret", 1), key);
        fsKey.setFsUrl("hdfs://127.0.0.1:8020");
        // A value that is not the FTP JSON form gives null.
        assertNull(FtpUtils.buildFtpKey(fsKey));
        // The prefix keeps everything up to and including the last slash.
        assertEquals("/a/b/", FtpUtils.getFilePathPrefix("/a/b/c.txt"));
    }

    /**
     * Gives lookupMethod a method with no parameters and one that takes a CharSequence.
     */
    public static class SamplePlugin implements Plugin {
        public void init() { }

        public void run(CharSequence text) { }
    }

    @Test
    public void pluginEngineLookups() throws Exception {
        // The engine name is lower-cased, and no vendor is set for a plain engine name.
        assertEquals("hive2", PluginEngineUtil.getEngineApplyPluginInfo("Hive2").getEngine());
        assertNull(PluginEngineUtil.getEngineApplyPluginInfo("Hive2").getVendor());
        // Asking for run with String finds run(CharSequence), so parameter types are matched by
        // assignability; a null type stands for no parameters.
        assertEquals("run", PluginEngineUtil.lookupMethod(SamplePlugin.class, "run", String.class).getName());
        assertEquals("init", PluginEngineUtil.lookupMethod(SamplePlugin.class, "init", null).getName());
        try {
            // Integer cannot be passed as a CharSequence, so no method matches.
            PluginEngineUtil.lookupMethod(SamplePlugin.class, "run", Integer.class);
            fail();
        } catch (NoSuchMethodException expected) {
            // no such method
        }
        try {
            // A blank engine name is refused with IllegalArgumentException.
            PluginEngineUtil.getEngineApplyPluginInfo(" ");
            fail();
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
