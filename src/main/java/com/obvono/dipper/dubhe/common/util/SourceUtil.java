/*
 * Strips whole-line comments from task source before placeholder scanning, choosing the comment
 * marker by task type.
 */
package com.obvono.dipper.dubhe.common.util;

import com.obvono.dipper.dubhe.common.constant.TaskType;

import org.apache.commons.lang3.StringUtils;

public class SourceUtil {
    public static String removeAnnotationFromSource(String source, TaskType taskType){

        // Lines are split on newline only and re-joined with a newline after each. Empty lines are
        // dropped, but whitespace-only lines are kept. A line is a comment only if its trimmed
        // text starts with the marker, so select 1 -- note stays. Other task types keep every
        // non-empty line.
        String[] lines = source.split("\n");
        StringBuilder resultBuilder = new StringBuilder();
        for (String line : lines) {
            if (StringUtils.isNoneEmpty(line)) {
                if (taskType.equals(TaskType.SHELL) || taskType.equals(TaskType.PYSPARK) || taskType.equals(TaskType.PYTHON)){
                    if (!line.trim().startsWith("#")){
                        resultBuilder.append(line).append("\n");
                    }
                }else if (taskType.equals(TaskType.DDL) || taskType.equals(TaskType.HIVE)
                        || taskType.equals(TaskType.SPARKSQL)  || taskType.equals(TaskType.PRESTO)
                        || taskType.equals(TaskType.HIVE2)) {
                    if (!line.trim().startsWith("--")){
                        resultBuilder.append(line).append("\n");
                    }
                }else {
                    resultBuilder.append(line).append("\n");
                }
            }
        }
        return resultBuilder.toString();
    }
}
