/*
 * Contract for stopping a running command, given its context and a stop request, returning a
 * boolean result.
 */
package com.obvono.dipper.spi.bean.command;

import com.obvono.dipper.executor.proxy.api.req.CommandStopReq;

public interface Canceller {

    /**
     * 取消实现接口
     */
    boolean cancel(CommandContext commandContext, CommandStopReq stopReq);
}
