/*
 * Template for task runners. init creates an ExecuteOutput bound to the context's log writer,
 * calls the subclass doInit, then prepares every registered component in order. execute delegates
 * to doRun, and kill refuses tasks already in a terminal status before calling doKill. Init
 * failures are written to the task log with a full stack trace and rethrown as InnerException.
 * writeTaskOccupy stores a YARN application's JSON in the hook log directory.
 */
package com.obvono.dipper.spi.plugin.runner;

import com.alibaba.fastjson.JSON;
import com.obvono.common.exception.InnerException;
import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.bean.yarn.YarnApplication;
import com.obvono.dipper.spi.operation.log.LogType;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.dipper.spi.plugin.executor.component.TaskComponent;
import com.obvono.dipper.spi.plugin.executor.output.ExecuteOutput;
import com.obvono.dipper.spi.plugin.impl.AbstractTaskRunnerPlugin;
import com.obvono.dipper.spi.util.NodePathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok derives equality from the non-static fields declared here (log, taskComponents, output)
 * and, by default, not from superclass fields.
 */
@EqualsAndHashCode
public abstract class BasicTaskRunnerPlugin extends AbstractTaskRunnerPlugin {

    protected  Logger log = LoggerFactory.getLogger(BasicTaskRunnerPlugin.class);

    private static final String OCCUPY = "occupy";

    /**
     * Filled by addComponent, typically during doInit; prepare runs only after doInit, so
     * components added there are prepared.
     */
    private final List<TaskComponent> taskComponents = new ArrayList<>();

    protected ExecuteOutput output;


    protected BasicTaskRunnerPlugin() {
    }

    @Override
    public void init()  {
        super.init();
        // Created before doInit so that subclasses can pass it to the components they register, as
        // BaseShellTaskRunner does.
        this.output = new ExecuteOutput();
        // 日志输出流赋值
        this.output.setLogWriter(this.context.getLogWriter());
        LogWriter logWriter = context.getLogWriter();
        try {
            writeLog("start to init task.\n", logWriter, true);
            doInit();
            for (TaskComponent taskComponent : taskComponents) {
                taskComponent.prepare();
            }
        } catch (Exception ex) {
            String errorMsg = String.format("unExpected exception occurred in the init stage of executing task-%s, error:%s",
                    taskDto.getTaskId(), ExceptionUtils.getStackTrace(ex));
            writeLog(errorMsg, logWriter, true);
            log.warn("初始化任务:{} 失败,{}", taskDto.getTaskId(), ex);
            // Any init failure, including one from a component's prepare, aborts init after being
            // logged to both the task log and the service log.
            throw new InnerException(ex.getMessage(), ex);
        }
    }

    @Override
    public void execute() throws Exception {
        doRun();
    }

    @Override
    public boolean kill() throws Exception {
        Status curStatus = context.getCurrentStatus();
        // Terminal tasks are never passed to doKill; kill returns false for them instead.
        if (Status.isTerminal(curStatus)) {
            log.info("the task-{} is in {} state,so cannot pExecute pKill task", taskDto.getTaskId(), curStatus);
            return false;
        } else {
            return doKill();
        }
    }

    /**
     * 写入任务运行时资源占用
     *
     * @param context 命令执行上下文
     * @param app     yarn appication 信息
     */
    protected void writeTaskOccupy(CommandContext context, YarnApplication app) {
        String hookPath = NodePathUtil.logFileDir(context.getBaseExecDir(), context.getCommandId(), LogType.HOOK);
        double elapsedTime = app.getElapsedTime() / 1000.0;
        try {
            // Written as <appId>.occupy under the command's hook log directory in the context's
            // encoding; an IO failure is logged, not thrown.
            FileUtils
                    .writeStringToFile(
                            new File(hookPath + File.separator + app.getId() + "." + OCCUPY),
                            JSON.toJSONString(app),
                            context.getEncoding());

        } catch (IOException e) {
            log.error("写入资源占用信息失败：", e);
        }
    }

    /**
     * 添加组件
     */
    public void addComponent(TaskComponent component) {
        // No null check; components are prepared in insertion order.
        this.taskComponents.add(component);
    }

    /**
     * 抽象初始化方法，必须由子类实现
     */
    protected abstract void doInit();

    /**
     * 具体的执行行为交给子类执行
     */
    protected abstract void doRun() throws Exception;

    /**
     * 具体的Kill行为交给子类执行
     */
    protected abstract boolean doKill() throws Exception;
}
