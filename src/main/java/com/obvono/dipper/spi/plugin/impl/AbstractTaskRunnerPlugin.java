/*
 * Base class for task runner plugins. init reads the command context from Context, parses the
 * command content JSON into TaskDto, and installs a canceller that calls kill. writeLog uses
 * taskDto's id, so it needs init to have run first.
 */
package com.obvono.dipper.spi.plugin.impl;

import com.alibaba.fastjson.JSON;
import com.obvono.common.exception.BizException;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.dipper.spi.plugin.AbstractPlugin;
import com.obvono.dipper.spi.plugin.Context;
import com.obvono.dipper.spi.plugin.TaskRunnerPlugin;
import com.obvono.dipper.spi.plugin.executor.TaskCanceller;
import com.obvono.dipper.spi.util.WriterHelper;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务运行插件
 */
@Data
public abstract class AbstractTaskRunnerPlugin extends AbstractPlugin implements TaskRunnerPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTaskRunnerPlugin.class);
    protected CommandContext context;
    protected TaskDto taskDto;


    @Override
    public void init() {
        super.init();

        // The context must be set before the parse and the canceller, because both read
        // this.context.
        this.context = Context.getCommandContext();
        this.taskDto = JSON.parseObject(this.context.getCommand().getCommandReq().getCommandContent(), TaskDto.class);
        initCanceller();
    }

    protected void initCanceller() {
        // The canceller returns kill's result; any exception is logged and rethrown as
        // BizException with its message.
        this.context.setCanceller(TaskCanceller.wrap((commandContext, commandStopReq) -> {
            try {
                return kill();
            } catch (Exception e) {
                LOGGER.error("停止作业失败，失败原因：", e);
                throw new BizException(String.format("停止作业失败，失败原因：%s", e.getMessage()));
            }
        }));
    }

    /**
     * Synchronized, so log writes from different threads on one plugin do not interleave.
     */
    protected synchronized void writeLog(final String log, final LogWriter logWriter, final boolean prependTime) {
        WriterHelper.write(log, logWriter, this.taskDto.getTaskId(), true, prependTime);
    }


}
