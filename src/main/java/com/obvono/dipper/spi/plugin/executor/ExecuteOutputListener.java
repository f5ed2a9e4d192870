package com.obvono.dipper.spi.plugin.executor;

import com.obvono.dipper.spi.plugin.executor.output.ExecuteOutput;

/**
 * executor 监听
 *
 */
public interface ExecuteOutputListener {

    /**
     * 每次输出列表progress回调方法
     *
     * @param output 输出
     * @param line   本次可读的输出行内容
     */
    void onAppend(ExecuteOutput output, byte[] line);

}
