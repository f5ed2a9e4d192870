/*
 * Contract for a no-argument cleanup of a command's execution environment.
 */
package com.obvono.dipper.spi.bean.command;

/**
 * 命令执行环境清理器
 */
public interface CommandAutoCleaner {
    void clean();
}
