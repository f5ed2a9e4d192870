/*
 * Marks a command FAILED when its shell task finishes with a nonzero return code; zero leaves the
 * status untouched, and onInit does nothing.
 */
package com.obvono.dipper.spi.plugin.executor.listener.impl;

import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.plugin.executor.listener.TaskExecuteListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * shell 任务监听, 返回码非零时将任务标记为失败
 *
 */
public class ShellTaskExecuteListener implements TaskExecuteListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShellTaskExecuteListener.class);

    @Override
    public void onInit(CommandContext commandContext, int status) {

    }

    @Override
    public void onFinish(CommandContext commandContext, int returnCode) {
        // Any nonzero code, negative ones included, counts as failure.
        if(returnCode != 0) {
            commandContext.statusChange(Status.FAILED);
        }
    }
}
