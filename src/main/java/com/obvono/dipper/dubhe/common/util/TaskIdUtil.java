/*
 * Builds and splits task ids of the form instanceId_scheduleId.
 */
package com.obvono.dipper.dubhe.common.util;

public class TaskIdUtil {
    private static final String SPLIT = "_";

    public static String buildTaskId(String taskInstanceId, int scheduleId){
        return taskInstanceId + SPLIT + scheduleId;
    }

    /**
     * Splits at the last underscore, so an instance id may itself contain underscores: a_b_7 gives
     * a_b and 7.
     */
    public static String getTaskInstanceId(String taskId){

        return taskId.substring(0 , taskId.lastIndexOf(SPLIT));
    }


    public static int getScheduleId(String taskId){
        return Integer.parseInt(taskId.substring(taskId.lastIndexOf(SPLIT)+1));

    }
}
