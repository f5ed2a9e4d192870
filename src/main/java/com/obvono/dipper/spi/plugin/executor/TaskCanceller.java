/*
 * Wraps a Canceller so every cancel binds the command context and trace id, moves the command to
 * KILLING, delegates, and records the outcome. On normal return the status becomes KILLED unless
 * the stop request asks for auto-reported status. On any Throwable a FINISHED command just yields
 * false; otherwise the error is logged, written to the command log and the status set to FAILED.
 */
package com.obvono.dipper.spi.plugin.executor;

import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.executor.proxy.api.req.CommandStopReq;
import com.obvono.dipper.spi.bean.command.Canceller;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.plugin.Context;
import com.obvono.dipper.spi.util.WriterHelper;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包装 Canceller, 负责上下文设置、状态切换与异常处理
 *
 */
public class TaskCanceller implements Canceller {
    private Logger log = LoggerFactory.getLogger(this.getClass());

    private final Canceller canceller;

    private TaskCanceller(Canceller canceller) {
        this.canceller = canceller;
    }

    @Override
    public boolean cancel(CommandContext commandContext, CommandStopReq commandStopReq) {
        Context.setCommandContext(commandContext);
        Context.setTraceId(commandContext.getCommandId());
        try {
            commandContext.statusChange(Status.KILLING);
            boolean ret = canceller.cancel(commandContext, commandStopReq);
            // When cancellation reports status itself, true is returned regardless of the
            // delegate's result and KILLED is not set here.
            if (commandStopReq.getCancelAutoReportStatus()) {
                return true;
            }
            commandContext.statusChange(Status.KILLED);
            return ret;
        }catch (Throwable e) {
            Status executionState = commandContext.getCurrentStatus();
            if(executionState == Status.FINISHED) {
                log.warn("the command-{} has been executed completely,unException:{},just return ", commandContext.getCommandId(), e);
                return false;
            }

            log.error("停止作业出现未知错误", e);
            WriterHelper.write(String.format("停止作业作业出现未知错误，请联系管理员：%s", ExceptionUtils.getMessage(e)), commandContext.getLogWriter(), commandContext.getCommandId());
            commandContext.statusChange(Status.FAILED);
            return false;
        } finally {
            // Cleared in finally so the bindings are removed on every path, including errors.
            Context.removeCommandContext();
            Context.removeTraceId();
        }
    }

    /**
     * The constructor is private, so instances come only from here.
     */
    public static TaskCanceller wrap(Canceller taskCanceller) {
        return new TaskCanceller(taskCanceller);
    }
}
