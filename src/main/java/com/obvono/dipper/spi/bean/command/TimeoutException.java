/*
 * Unchecked exception for a timed-out request, so callers need not declare it.
 */
package com.obvono.dipper.spi.bean.command;

/**
 * 请求超时异常
 */
public class TimeoutException extends RuntimeException {

	public TimeoutException() {
		super();
	}

	public TimeoutException(String msg) {
		super(msg);
	}
}
