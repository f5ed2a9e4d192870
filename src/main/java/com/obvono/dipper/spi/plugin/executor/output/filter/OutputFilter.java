package com.obvono.dipper.spi.plugin.executor.output.filter;

/**
 * Returning true keeps a line out of the log writer only. The cache and the listeners still
 * receive it.
 */
public interface OutputFilter {

    /**
     * 输出过滤<br/>
     *
     * @param content 输出内容
     * @return true:过滤，false:不过滤
     */
    boolean filter(String content);
}
