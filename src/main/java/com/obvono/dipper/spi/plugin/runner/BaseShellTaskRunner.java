/*
 * Runs a task's source text as a single shell command through Apache Commons Exec, wrapped in
 * "bash -c" or "cmd /c" depending on the host OS. doInit sets the timeout and registers a common
 * component and a shell listener. doRun builds the script, optionally prefixing a Kerberos kinit
 * step, pumps process output into the shared output stream and notifies listeners with the exit
 * code. doKill depends on the executor field that doRun assigns just before execution, and a
 * per-run shutdown hook marks the task failed on abnormal termination.
 */
package com.obvono.dipper.spi.plugin.runner;

import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.bean.KerberosFileEntity;
import com.obvono.dipper.spi.bean.command.ShutdownHook;
import com.obvono.dipper.spi.bean.node.config.PluginConstant;
import com.obvono.dipper.spi.plugin.Context;
import com.obvono.dipper.spi.plugin.component.CommonComponent;
import com.obvono.dipper.spi.plugin.executor.listener.TaskExecuteListener;
import com.obvono.dipper.spi.plugin.executor.listener.impl.ShellTaskExecuteListener;
import com.obvono.dipper.spi.util.GenrateSecurityFileUtil;
import com.obvono.dipper.spi.util.WriterHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务基础类
 **/
public class BaseShellTaskRunner extends BasicTaskRunnerPlugin {

    private Logger logger = LoggerFactory.getLogger(BaseShellTaskRunner.class);

    /**
     * Stays null until doRun has fully built the command, so doKill reads null as "not yet
     * submitted".
     */
    private DefaultExecutor executor = null;

    /**
     * Built once per instance; doRun appends the whole script to it as one extra argument each
     * time it runs.
     */
    private final CommandLine cmdLine;

    protected final boolean isWindows;

    /**
     * The task timeout time
     */
    protected long taskExecTimeout;

    /**
     * Listeners are notified in registration order, only when a run ends outside the
     * KILLING/KILLED states and without a shutdown.
     */
    private List<TaskExecuteListener> taskExecuteListenerList = new ArrayList<>();

    public BaseShellTaskRunner() {
        isWindows = isWindows();
        // The script goes after -c or /c as a single argument, so the shell interprets it as a
        // whole.
        cmdLine = CommandLine.parse(isWindows ? "cmd /c" : "bash -c");
    }

    @Override
    public boolean doKill() throws Exception {
        logger.info("try to kill the task {}", taskDto.getTaskId());
        // A kill can arrive before doRun assigns the executor, so it waits two seconds and
        // rechecks; if the executor is still unset it returns false.
        if (null == executor) {
            logger.info("the task-{} has not been submitted to run,cannot be killed ", taskDto.getTaskId());
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                logger.error("interrupted error,{}", e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
        boolean killed = false;
        if (null != executor) {
            // Destroying through the watchdog ends the process, and closing output stops further
            // log writes for the task.
            executor.getWatchdog().destroyProcess();
            output.close();
            killed = true;
            logger.info("kill the task {} ", taskDto.getTaskId());
        } else {
            log.warn("no executor of task-{} found,may be not executed ", taskDto.getTaskId());
        }
        return killed;
    }

    @Override
    protected void doInit() {
        // ExecuteWatchdog in doRun reads this value as milliseconds.
        this.taskExecTimeout = PluginConstant.MAX_EXEC_TIME_OUT;
        addComponent(new CommonComponent(context, output, taskDto));
        addExecuteListener(new ShellTaskExecuteListener());
    }

    @Override
    protected void doRun() throws Exception {
        DefaultExecutor exec = new DefaultExecutor();
        // Stdout and stderr both go to the same output, so the task log interleaves them.
        exec.setStreamHandler(new PumpStreamHandler(output, output));
        ExecuteWatchdog watchdog = new ExecuteWatchdog(taskExecTimeout);
        exec.setWatchdog(watchdog);
        StringBuilder shellContentBuilder = new StringBuilder();
        // The kinit prefix is added only when the auth type is KERBEROS and the task type is not
        // on the exempt list.
        if (AuthTypeEnum.enumOf(taskDto.getSecurityAuthType()) == AuthTypeEnum.KERBEROS  && !this.isNotNeedSecureAuth(taskDto.getTaskType())) {
            KerberosReq kerberosReq = taskDto.getKerberosReq();
            KerberosFileEntity kerberosFileEntity = GenrateSecurityFileUtil.generateSecurityFile(new KerberosFileEntity.Builder()
                    .withKrb5Conf(kerberosReq.getKrb5Conf()).withPrincipal(kerberosReq.getPrincipal())
                    .withKeytab(kerberosReq.getKeytab()).krbAdminServer(kerberosReq.getKrbAdminServer())
                    .workspace(null).build());
            output.write("安全认证...");
            // The ticket cache path is keyed by task id, e.g. task 42 uses /tmp/krb5cc-42, so
            // concurrent tasks don't share caches; keytab and principal are quoted as single shell
            // words.
            shellContentBuilder.append("export KRB5CCNAME=/tmp/krb5cc-").append(taskDto.getTaskId()).append(";")
                    .append("kinit -kt ").append(shellQuote(kerberosFileEntity.getKeytab()))
                    .append(" ").append(shellQuote(kerberosReq.getPrincipal())).append(";");
        }
        //任务内容
        shellContentBuilder.append(taskDto.getSource());
        //获取命令
        String cmd = shellContentBuilder.toString();
        if (isWindows) {
            // cmd /c takes one line, so lines are chained with " && " ("a\nb" becomes "a && b")
            // and each runs only if the previous succeeded; split drops empty lines.
            String[] lineCmds = StringUtils.split(cmd, "\n");
            cmd = StringUtils.join(lineCmds, " && ");
        }
        // 传参
        cmdLine.addArgument(cmd, false);
        // 赋值
        this.executor = exec;
        //获取shell进程最终返回
        int code = -1;
        // DefaultExecutor.execute throws on a failing exit value by default, so code stays -1 in
        // that case, and listeners receive -1 from the finally block before the exception
        // propagates.
        try {
            logger.info("executing the task-{} , cmd {}", taskDto.getTaskId(), cmdLine);
            // The hook is registered before execution so that a termination during the run can
            // still fail the task.
            context.addShutdownHook(initShutdownHook());
            this.context.getCmdWriter().open(false);
            WriterHelper
                    .write(cmdLine.toString(), this.context.getCmdWriter(), this.context.getCommandId());
            code = exec.execute(cmdLine);
        } finally {
            try {
                this.output.close();
            } catch (IOException e) {
                logger.warn("failed to write log of task {}, due to {}", taskDto.getTaskId(), e.getMessage());
            }
            this.context.getCmdWriter().close();
            // 若本身已为终态，则无需处理
            if (context.getCurrentStatus() != Status.KILLING && context.getCurrentStatus() != Status.KILLED && !context
                    .isShutdown()) {
                // KILLING/KILLED and shutdown paths set the status themselves (the hook sets
                // FAILED), so listeners would otherwise report over them.
                for (TaskExecuteListener listener : taskExecuteListenerList) {
                    listener.onFinish(context, code);
                }
            }
        }
    }

    /**
     * 关闭钩子处理方法
     */
    private ShutdownHook initShutdownHook() {
        // The hook runs outside the task's thread, so it binds the command context and trace id
        // first and always removes them in finally.
        return context -> {
            try {
                Context.setCommandContext(context);
                Context.setTraceId(context.getCommandId());
                logger.info("检测到程序异常终止，开始自动置任务为失败");
                writeLog("检测到程序异常终止，开始自动置任务为失败", context.getLogWriter(), true);
                // Goes through the base kill, which returns false without acting if the status is
                // already terminal.
                BaseShellTaskRunner.this.kill();
                context.statusChange(Status.FAILED);
            } catch (Exception e) {
                logger.error("shutdown hook call failed,reason :", e);
            } finally {
                Context.removeCommandContext();
                Context.removeTraceId();
            }
        };
    }

    /**
     * 将参数用单引号包裹，作为单个shell参数
     */
    private static String shellQuote(String value) {
        if (value == null) {
            return "''";
        }
        // Each quote closes the string, adds an escaped quote and reopens it, e.g. it's becomes
        // 'it'\''s'; null becomes an empty argument ''.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private boolean isNotNeedSecureAuth(String taskType) {
        // Matching is case-insensitive; a null task type throws NullPointerException here.
        taskType = taskType.toUpperCase();
        return taskType.equals("DATAX") || taskType.equals("ORACLE") || taskType.equals("TENSORFLOW") ||
                taskType.equals("ROOT") || taskType.equals("PYTHON") || taskType.equals("DATASYNC") ||
                taskType.equals("STREAMDATASYNCVISUAL") || taskType.equals("FLINKSQL") || taskType.equals("FLINK");
    }

    /**
     * 判断运行环境是否为windows
     */
    private static boolean isWindows() {
        String os = System.getProperty("os.name");
        // Matches any os.name beginning with "Windows", e.g. "Windows 10".
        if (os.startsWith("Windows")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Behaves the same as addExecuteListener; null is ignored.
     */
    protected void setExecuteListener(TaskExecuteListener execListener) {
        if (null != execListener) {
            this.taskExecuteListenerList.add(execListener);
        }
    }


    public void addExecuteListener(TaskExecuteListener execListener) {
        if (null != execListener) {
            this.taskExecuteListenerList.add(execListener);
        }
    }

}
