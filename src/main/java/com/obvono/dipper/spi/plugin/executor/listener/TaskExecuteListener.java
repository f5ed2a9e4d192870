package com.obvono.dipper.spi.plugin.executor.listener;

import com.obvono.dipper.spi.bean.command.CommandContext;

/**
 * executor 监听
 *
 */
public interface TaskExecuteListener {

    /**
     * 流程开始
     */
    void onInit(CommandContext commandContext, int status);

    /**
     * 流程结束
     *
     * @param commandContext
     * @param returnCode
     */
    void onFinish(CommandContext commandContext, int returnCode);

}
