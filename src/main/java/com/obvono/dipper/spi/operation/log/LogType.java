/*
 * Names each log category with the file suffix its output uses.
 */
package com.obvono.dipper.spi.operation.log;

public enum LogType {

	/**
	 * RESULT maps to csv and CMD to cmd; the rest share log.
	 */
	LOG("log"), RESULT("csv"), CMD("cmd"), STATUS("log"), STATISTIC("log"), HOOK("log");

	LogType(String logSuffix) {
		this.logSuffix = logSuffix;
	}

	private final String logSuffix;

	public String getLogSuffix() {
		return logSuffix;
	}
}
