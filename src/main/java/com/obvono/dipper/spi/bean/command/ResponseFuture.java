package com.obvono.dipper.spi.bean.command;

/**
 * 请求结果接口
 */
public interface ResponseFuture {

	/**
	 * 获取请求结果
	 */
	Object get();

	/**
	 * 获取请求结果，带超时时间
	 */
	Object get(int timeoutInMillis);

	/**
	 * 设置异步回调对象
	 */
	void setCallback(ResponseCallback callback);

	/**
	 * 是否完成
	 */
	boolean isDone();
}
