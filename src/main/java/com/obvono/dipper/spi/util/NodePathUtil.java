/*
 * Builds path strings for a task's files beneath an execution directory: log files and their
 * folder, script and JSON files under a resources subfolder, result files, the working directory
 * and a port file. Each builder adds the platform separator after the base only when the base does
 * not already end with one, so "/data/exec" and "/data/exec/" give the same path. No method
 * touches the disk; callers create or read the files.
 */
package com.obvono.dipper.spi.util;

import com.obvono.dipper.spi.operation.log.LogType;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 和节点相关的文件操作
 */
public class NodePathUtil {

    private NodePathUtil(){

    }

    /**
     * Separator taken from File, so built paths use '\' on Windows and '/' elsewhere.
     */
    private static final String SEPARATOR = File.separator;
    /**
     * Folder name with its trailing separator already attached, so builders append the file name
     * directly after it.
     */
    private static final String RESOURCES_PATH = "resources" + SEPARATOR;

    /**
     * Log path for the plain LOG type, built by the three-argument overload.
     */
    public static String logFile(String baseExecDir, String taskId) {
        return logFile(baseExecDir, taskId, LogType.LOG);

    }

    /**
     * Places a file named after the task, with the log type's suffix, inside logFileDir. On Unix,
     * base "/data/exec" and task "42" give "/data/exec/42/log/42." followed by that suffix.
     */
    public static String logFile(String baseExecDir, String taskId, LogType logType) {
        return logFileDir(baseExecDir, taskId, logType) + SEPARATOR + taskId + "." + logType.getLogSuffix();
    }

    /**
     * One folder per task and log type: the base, then the task id, then the enum constant's name
     * in lowercase, so LogType.LOG maps to a folder named "log".
     */
    public static String logFileDir(String baseExecDir, String taskId, LogType logType) {
        StringBuilder logPath = new StringBuilder();
        logPath.append(baseExecDir);
        if (!baseExecDir.endsWith(SEPARATOR)) {
            logPath.append(SEPARATOR);
        }
        logPath.append(taskId).append(SEPARATOR).append(logType.name().toLowerCase());
        return logPath.toString();
    }

    /**
     * A path that does not start with "/" is treated as relative. It is resolved against the
     * process working directory and its parent is returned, so "exec" run from /opt/app gives
     * "/opt/app". A path that starts with "/" is returned unchanged: the path itself, not its
     * parent.
     */
    public static String getContextPath(String baseExecDir) {
        if (!baseExecDir.startsWith("/")) {
            return new File(baseExecDir).getAbsoluteFile().getParent();
        }
        return baseExecDir;
    }

    /**
     * Log file placed directly in execDir with a fixed ".log" extension and no per-type folder,
     * unlike logFile.
     */
    public static String logFileInExecDir(String execDir, String taskId) {
        StringBuilder logPath = new StringBuilder();
        logPath.append(execDir);
        if (!execDir.endsWith(SEPARATOR)) {
            logPath.append(SEPARATOR);
        }
        logPath.append(taskId).append(".log");
        return logPath.toString();
    }

    /**
     * Script files sit in execDir's resources folder and use the task id as the file name, so
     * "/run" and task "7" give "/run/resources/7.py". The Perl, SQL and JSON builders below use
     * the same layout with their own extensions.
     */
    public static String pythonFilePath(String execDir, String taskId) {
        StringBuilder pyPath = new StringBuilder();
        pyPath.append(execDir);
        if (!execDir.endsWith(SEPARATOR)) {
            pyPath.append(SEPARATOR);
        }
        pyPath.append(RESOURCES_PATH).append(taskId).append(".py");
        return pyPath.toString();
    }

    public static String perlFilePath(String execDir, String taskId) {
        StringBuilder perlPath = new StringBuilder();
        perlPath.append(execDir);
        if (!execDir.endsWith(SEPARATOR)) {
            perlPath.append(SEPARATOR);
        }
        perlPath.append(RESOURCES_PATH).append(taskId).append(".pl");
        return perlPath.toString();
    }

    public static String sqlFilePath(String execDir, String taskId) {
        StringBuilder sqlPath = new StringBuilder();
        sqlPath.append(execDir);
        if (!execDir.endsWith(SEPARATOR)) {
            sqlPath.append(SEPARATOR);
        }
        sqlPath.append(RESOURCES_PATH).append(taskId).append(".sql");
        return sqlPath.toString();
    }

    /**
     * Unlike the task-based builders, this uses the caller's resource name as given, extension
     * included.
     */
    public static String pythonResourcePath(String execDir, String resourceName) {
        StringBuilder pyPath = new StringBuilder();
        pyPath.append(execDir);
        if (!execDir.endsWith(SEPARATOR)) {
            pyPath.append(SEPARATOR);
        }
        pyPath.append(RESOURCES_PATH).append(resourceName);
        return pyPath.toString();

    }

    public static String jsonFilePath(String execDir, String taskId) {
        StringBuilder jsonPath = new StringBuilder();
        jsonPath.append(execDir);
        if (!execDir.endsWith(SEPARATOR)) {
            jsonPath.append(SEPARATOR);
        }
        jsonPath.append(RESOURCES_PATH).append(taskId).append(".json");
        return jsonPath.toString();
    }

    /**
     * Appends a "result" folder to a directory that is already task-specific. resultFilePath
     * builds the same folder from the base directory and the task id.
     */
    public static String resultDir(String taskDir) {
        StringBuilder resultPath = new StringBuilder();
        resultPath.append(taskDir);
        if (!taskDir.endsWith(SEPARATOR)) {
            resultPath.append(SEPARATOR);
        }
        resultPath.append("result");
        return resultPath.toString();

    }

    public static String resultFilePath(String baseExecDir, String taskId, Integer resultId) {
        return resultFilePath(baseExecDir, taskId, resultId, "csv");
    }

    /**
     * A null, empty or whitespace-only fileType falls back to "csv". Base "/data/exec", task "42"
     * and result 3 give "/data/exec/42/result/3.csv".
     */
    public static String resultFilePath(String baseExecDir, String taskId, Integer resultId, String fileType) {
        StringBuilder resultFilePath = new StringBuilder();
        resultFilePath.append(baseExecDir);
        if (!baseExecDir.endsWith(SEPARATOR)) {
            resultFilePath.append(SEPARATOR);
        }
        if (StringUtils.isBlank(fileType)) {
            fileType = "csv";
        }
        resultFilePath.append(taskId).append(SEPARATOR).append("result").append(SEPARATOR)
                .append(resultId).append(".")
                .append(fileType);

        return resultFilePath.toString();
    }

    /**
     * Returns the JVM working directory (user.dir) ending with a separator, so callers can append
     * relative names directly. Returns an empty string when the property is unset or blank.
     */
    public static String processPath(){
        final String processPath = System.getProperty("user.dir");
        if (StringUtils.isBlank(processPath)){
            return "";
        }

        final StringBuilder processPathBuilder = new StringBuilder();
        processPathBuilder.append(processPath);
        if (!processPath.endsWith(SEPARATOR)) {
            processPathBuilder.append(SEPARATOR);
        }

        return processPathBuilder.toString();
    }

    /**
     * The file name is fixed, so every task sharing one execDir resolves to the same port file.
     */
    public static String instanceProcessPortFilePath(String execDir) {
        StringBuilder portFilePath = new StringBuilder();
        portFilePath.append(execDir);
        if (!execDir.endsWith(SEPARATOR)) {
            portFilePath.append(SEPARATOR);
        }
        portFilePath.append(RESOURCES_PATH).append("port.log");
        return portFilePath.toString();
    }

}
