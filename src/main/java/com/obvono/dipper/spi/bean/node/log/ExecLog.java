/*
 * Holds one line of execution log: its text, its line number and an optional status.
 */
package com.obvono.dipper.spi.bean.node.log;

import com.obvono.dipper.dubhe.common.constant.Status;

public class ExecLog {

	/**
	 * 当前行号
	 */
	private int currentLine;
	
	/**
	 * 日志内容
	 */
	private String content;
	
	/**
	 * 当前状态
	 */
	private Status status;

	/**
	 * With this constructor status stays null until setStatus is called; content and line number
	 * cannot change after construction.
	 */
	public ExecLog(String content, int currentLine) {
		this.content = content;
		this.currentLine = currentLine;
	}

	public ExecLog(String content, int currentLine, Status status) {
		this.content = content;
		this.currentLine = currentLine;
		this.status = status;
	}

	public int getCurrentLine() {
		return currentLine;
	}

	public String getContent() {
		return content;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
