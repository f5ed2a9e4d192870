package com.obvono.dipper.spi.plugin.executor.component;

/**
 * 任务运行组件
 *
 */
public interface TaskComponent {

    /**
     * 运行准备, 如果出错则抛出异常
     *
     * @throws Exception 执行异常
     */
    void prepare() throws Exception;
}
