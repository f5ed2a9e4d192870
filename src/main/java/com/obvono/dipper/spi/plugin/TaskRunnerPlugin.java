package com.obvono.dipper.spi.plugin;

/**
 * Spi for Executor
 *
 */
public interface TaskRunnerPlugin extends Plugin {

    /**
     * 执行任务
     *
     * @throws Exception 执行异常
     */
    void execute() throws Exception;

    /**
     * 用于结束当前任务的执行
     *
     * @throws Exception 结束异常
     */
    boolean kill() throws Exception;


}
