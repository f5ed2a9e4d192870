/*
 * Sends SPM messages through an SLF4J logger named after this class, always at INFO level.
 */
package com.obvono.dipper.dubhe.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SPM日志
 *
 */
public class SpmLog {

    private static final Logger log = LoggerFactory.getLogger(SpmLog.class);

    /**
     * SPM 记录日志
     *
     * @param msg
     */
    public static void log(String msg) {

        log.info(msg);
    }
}
