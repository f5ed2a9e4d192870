/*
 * Distinguishes dirty-data reports from metric reports.
 */
package com.obvono.dipper.executor.proxy.api.enums;

/** 统计上报类型 */
public enum StatisticReportTypeEnum {
    DIRTY,
    METRIC
}
