package com.obvono.dipper.spi.bean.command;

import com.obvono.dipper.executor.proxy.api.req.LogStatusReq;

/**
 * 日志状态管理器
 */
public interface LogStatusManager {

    /**
     * 日志状态上报
     */
    boolean logStatusReport(CommandContext commandContext, LogStatusReq logStatusReq);
}
