package com.obvono.dipper.executor.proxy.api.req;

import lombok.Data;

import java.io.Serializable;

/**
 * Monitoring statistics a command reports.
 */
@Data
public class StatisticReportReq implements Serializable {
}
