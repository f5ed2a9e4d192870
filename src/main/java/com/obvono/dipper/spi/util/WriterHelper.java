/*
 * Turns a message into UTF-8 bytes for a LogWriter, optionally ending it with a line break and
 * starting it with the current time.
 */
package com.obvono.dipper.spi.util;

import com.obvono.common.exception.InnerException;
import com.obvono.common.util.DateUtil;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * WriterHelper
 * 写入文件帮助类
 *
 */
public class WriterHelper {

    private static final String ENCODING = "utf8";

    private WriterHelper(){

    }

    /**
     * Defaults: a line break is appended and no time is added.
     */
    public static void write(String msg, LogWriter logWriter, String taskId) {
        write(msg, logWriter, taskId, true);
    }

    public static void write(String msg, LogWriter logWriter, String taskId, boolean appendLinebreak) {
        write(msg, logWriter, taskId, appendLinebreak, false);
    }

    public static void write(String msg, LogWriter logWriter, String taskId, boolean appendLinebreak, boolean prependTime) {
        try {
            // A null, empty or whitespace-only message writes nothing, not even the line break or
            // the time.
            if (StringUtils.isBlank(msg)) {
                return;
            }
            String text = appendLinebreak ? msg + "\n" : msg;
            // The time goes in front after the line break is added at the end, so the output is
            // the time, a space, the message, then "\n".
            text = prependTime
                    ? DateUtil.getCurrentTime() + " " + text
                    : text;

            // An unsupported encoding and a failing writer both surface as IOException, which is
            // rethrown unchecked with the task id and the stack trace text.
            logWriter.write(text.getBytes(ENCODING));
        } catch (IOException e) {
            throw new InnerException(
                    "failed to write log of task-" + taskId + ",error:" + ExceptionUtils.getStackTrace(e));
        }

    }
}
