package com.obvono.dipper.spi.bean.command;

/**
 * 回调接口
 */
public interface ResponseCallback {

	/**
	 * 完成后回调
	 */
	void done(Object response);
	
	/**
	 * 报错后回调
	 */
	void caught(Throwable exception);
}
