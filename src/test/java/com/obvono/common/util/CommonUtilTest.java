/*
 * Covers small helpers: Base64Util round-trips non-ASCII text, DateUtil formats and parses with
 * its default and named patterns, JsonUtil builds JSON objects by chained puts, and RestUtil reads
 * success flags and error messages from Response objects. The Base64 test also launches a child
 * JVM whose default charset is US-ASCII and runs main there, showing that decoding does not depend
 * on the platform charset.
 */
package com.obvono.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.obvono.common.http.Response;

import java.util.Collections;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void base64RoundTripsUnicode() throws Exception {
        assertEquals("5pWw5o2uIGRhdGE=", Base64Util.encoder("数据 data"));
        assertEquals("数据 data", Base64Util.decoder("5pWw5o2uIGRhdGE="));
        // The child reuses this JVM's java binary and class path, and an exit code of 0 means main
        // decoded the expected text.
        Process ascii = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=US-ASCII",
                "-cp", System.getProperty("java.class.path"), CommonUtilTest.class.getName()).inheritIO().start();
        assertEquals("decoding under US-ASCII", 0, ascii.waitFor());
    }

    /**
     * Run by base64RoundTripsUnicode in a JVM whose default charset is US-ASCII.
     */
    public static void main(String[] args) throws Exception {
        System.exit("数据 data".equals(Base64Util.decoder("5pWw5o2uIGRhdGE=")) ? 0 : 1);
    }

    @Test
    public void datesFormatAndParseWithPatterns() throws Exception {
        // The round trip shows the default pattern is "yyyy-MM-dd HH:mm:ss", and the leap day
        // 2024-02-29 must parse and format unchanged.
        long time = DateUtil.parseStringToLong("2024-02-29 13:14:15");
        assertEquals("2024-02-29 13:14:15", DateUtil.parseLongToString(time));
        assertEquals("20240229", DateUtil.parseLongToString(time, DateUtil.yyyyMMdd));
        assertEquals(time, DateUtil.parseStringToLong("20240229131415", DateUtil.yyyyMMddHHmmss));
        assertEquals(DateUtil.getCurrentTime("yyyy"), DateUtil.parseLongToString(System.currentTimeMillis(), "yyyy"));
        // The two overloads differ in sign for a past time: the string form returns a negative
        // value and the long form a positive one.
        assertTrue(DateUtil.getCurrentDiff("2000-01-01 00:00:00") < 0);
        assertTrue(DateUtil.getCurrentDiff(0L) > 0);
    }

    @Test
    public void jsonUtilBuildsObjects() {
        assertEquals("{\"a\":1}", JsonUtil.fastGenerate("a", 1));
        JsonUtil json = new JsonUtil("a", 1).put("a", 2).put("b", "x");
        // The put on toJson() shows up in toString, so toJson hands back the live object, not a
        // copy.
        json.toJson().put("c", true);
        assertEquals("{\"a\":2,\"b\":\"x\",\"c\":true}", json.toString());
    }

    @Test
    public void restUtilReadsSuccessAndErrorMessages() {
        // RestUtil decides success from the success field inside the content JSON.
        Response<JSONObject> ok = Response.buildSuccessResult(new JSONObject(Collections.singletonMap("success", true)));
        assertTrue(RestUtil.isSuccess(ok));
        assertNull(RestUtil.errorMessage(ok));

        JSONObject failedBody = new JSONObject();
        failedBody.put("success", false);
        failedBody.put("message", "body says");
        Response<JSONObject> failed = Response.buildSuccessResult(failedBody);
        assertFalse(RestUtil.isSuccess(failed));
        assertEquals("body says", RestUtil.errorMessage(failed));
        // When the body has a message, buildErrorMessage prefers it over the fallback.
        assertEquals("body says", RestUtil.buildErrorMessage(failed, "fallback"));

        Response<JSONObject> broken = Response.buildErrorResult("refused");
        assertFalse(RestUtil.isSuccess(broken));
        assertEquals("refused", RestUtil.errorMessage(broken));
        // For an error Response with no content, errorMessage returns the Response's own message,
        // while buildErrorMessage falls back to the given text.
        assertEquals("fallback", RestUtil.buildErrorMessage(broken, "fallback"));
        assertFalse(RestUtil.isSuccess(null));
        // Content without a success field counts as failure, in this RestUtil and in the dipper
        // one alike.
        assertFalse(RestUtil.isSuccess(Response.buildSuccessResult(new JSONObject())));
        assertFalse(com.obvono.dipper.dubhe.common.util.RestUtil.isSuccess(Response.buildSuccessResult(new JSONObject())));
        // Null content gives a null error message in both RestUtil classes instead of throwing.
        Response<JSONObject> noBody = Response.buildSuccessResult((JSONObject) null);
        assertNull(RestUtil.errorMessage(noBody));
        assertNull(com.obvono.dipper.dubhe.common.util.RestUtil.errorMessage(noBody));
    }
}
