/*
 * Contract for reporting a command's monitoring statistics for its context, returning a boolean
 * result.
 */
package com.obvono.dipper.spi.bean.command;

import com.obvono.dipper.executor.proxy.api.req.StatisticReportReq;

public interface StatisticManager {

	/**
	 * 任务监控上报
	 */
	boolean report(CommandContext commandContext, StatisticReportReq statisticReportReq);

}
