package com.obvono.dipper.spi.operation.listener;

/**
 * 状态事件监听器
 */
public interface StatusEventListener {

	/**
	 * 状态改变事件处理方法
	 * 
	 * @param event 状态事件
	 */
	void statusChange(Event event);
}
