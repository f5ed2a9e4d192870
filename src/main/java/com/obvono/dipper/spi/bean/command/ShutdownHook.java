package com.obvono.dipper.spi.bean.command;

/**
 * 关闭钩子接口
 */
public interface ShutdownHook {

	/**
	 * 进程销毁时执行方法
	 */
	void destroy(CommandContext commandContext);
}
