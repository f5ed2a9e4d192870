package com.obvono.dipper.spi.bean.command;

/**
 * 关闭钩子容器
 * 管理添加命令执行上下文中执行类
 */
public interface ShutdownHookContainer extends ShutdownHook {

    /**
     * 添加关闭钩子方法
     */
    boolean addShutdownHook(ShutdownHook shutdownHook, CommandContext commandContext);

    /**
     * 移除关闭钩子方法
     */
    ShutdownHook removeShutdownHook(CommandContext commandContext);
}
