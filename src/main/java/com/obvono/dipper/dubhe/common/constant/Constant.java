/*
 * Holds one monitoring metric name as an interface constant.
 */
package com.obvono.dipper.dubhe.common.constant;

public interface Constant {
    //metricName
    String MONITOR_METRIC="ide.baseline";
}
