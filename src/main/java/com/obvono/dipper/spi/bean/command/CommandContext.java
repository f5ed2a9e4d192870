/*
 * Holds the runtime state of one command: its id, the command, a set of log writers, directories,
 * encoding, status, callbacks and cleanup objects, mostly set by callers through plain setters.
 * Status has two separate paths: switchStatus stores a value and statusChange notifies the
 * listener, and both lock on this instance. For cleanup, addShutdownHook registers this context
 * with a shutdown hook container (a shared default when none is given), and close deregisters it
 * and then runs the added cleaners. Equality and hashing depend only on commandId, so the id
 * should be set before the context goes into hashed collections.
 */
package com.obvono.dipper.spi.bean.command;

import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.spi.operation.listener.Event;
import com.obvono.dipper.spi.operation.listener.StatusEventListener;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.dipper.spi.plugin.PluginDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 命令执行环境
 */
public class CommandContext {

    /**
     * The logger is per instance and named after the runtime class, so subclasses log under their
     * own name.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    // 命令ID
    private String commandId;

    // 命令
    private Command command;

    // 关闭钩子容器
    private final ShutdownHookContainer shutdownHookContainer;

    // 执行环境清理器集合
    private final List<CommandAutoCleaner> commandAutoCleanerList;

    // 日志
    private LogWriter logWriter;

    // 结果
    private LogWriter resultWriter;

    // 命令
    private LogWriter cmdWriter;

    // 钩子
    private LogWriter hookWriter;

    // 状态信息
    private LogWriter statusWriter;

    // 统计信息
    private LogWriter statisticWriter;

    // 回调URL
    private String callbackUrl;

    // 当前命令状态
    private Status status;

    // 回调类
    private ResponseFuture future;

    // 状态事件监听器
    private StatusEventListener statusEventListener;

    // 执行文件目录
    private String execDir;

    // 基础执行目录
    private String baseExecDir;

    // 编码
    private String encoding;

    // 插件扩展
    private PluginDefinition pluginDefinition;

    // shutdown 标志
    private volatile boolean shutdown;

    // 取消类
    private Canceller canceller;

    // 日志状态管理器
    private LogStatusManager logStatusManager;

    /**
     * Like logStatusManager, it is only stored and returned here; nothing in this class calls it.
     */
    private StatisticManager statisticManager;

    // Contexts built without a container share this one, so only one JVM shutdown hook is added.
    private static final ShutdownHookContainer DEFAULT_SHUTDOWN_HOOK_CONTAINER = new SimpleShutdownHookContainer();

    /**
     * Uses the shared default SimpleShutdownHookContainer.
     */
    public CommandContext(Command cmd) {
        // Passing null makes the two-argument constructor pick DEFAULT_SHUTDOWN_HOOK_CONTAINER.
        this(cmd, null);
    }

    public CommandContext(Command cmd, ShutdownHookContainer shutdownHookContainer) {
        this.command = cmd;
        // A null container becomes the shared default one.
        if (shutdownHookContainer == null) {
            shutdownHookContainer = DEFAULT_SHUTDOWN_HOOK_CONTAINER;
        }
        this.shutdownHookContainer = shutdownHookContainer;
        // Each context gets its own empty cleaner list, which close runs in the order addCleaner
        // filled it.
        this.commandAutoCleanerList = new ArrayList<>();
    }

    /**
     * Only notifies the listener. The stored status changes only through switchStatus. The
     * listener must be set first, or this throws NullPointerException.
     */
    public synchronized void statusChange(Status status) {
        this.statusChange(status, null);
    }

    public synchronized void statusChange(Status status, Object statisticData) {
        // The event carries this context as its source, plus statisticData, which the one-argument
        // overload passes as null. Because the method is synchronized, the listener runs while
        // holding this context's lock, so getCurrentStatus and switchStatus on other threads wait
        // until it returns.
        statusEventListener.statusChange(new Event(status, this, statisticData));
    }

    public synchronized Status getCurrentStatus() {
        // Returns the last value given to switchStatus, or null if it was never called.
        return status;
    }

    /**
     * Updates the stored status without notifying the listener.
     */
    public synchronized void switchStatus(Status status) {
        this.status = status;
    }

    public void addShutdownHook(ShutdownHook shutdownHook) {
        // Passing this context lets the container tie the hook to it, and removeShutdownHook later
        // names the same context to drop it.
        shutdownHookContainer.addShutdownHook(shutdownHook, this);
    }

    public void removeShutdownHook() {
        // With SimpleShutdownHookContainer, the flag is set while destroy iterates its map. If a
        // hook's destroy calls back here on that thread, removing would throw
        // ConcurrentModificationException.
        if (!shutdown) {
            shutdownHookContainer.removeShutdownHook(this);
        }
    }

    /**
     * The first cleaner that throws stops the rest. The error is logged, not rethrown. Writers are
     * not closed here.
     */
    public void close() {
        try {
            // Deregistration shares one try block with the cleaners, so if it throws, no cleaner
            // runs.
            removeShutdownHook();
            // The list is not cleared afterwards, so calling close twice runs every cleaner twice.
            commandAutoCleanerList.forEach(CommandAutoCleaner::clean);
        } catch (Exception e) {
            logger.error("作业结束释放资源时出现未知错误", e);
        }
    }

    /**
     * Only IOException is caught, so a null writer throws NullPointerException.
     */
    protected void closeWriter(LogWriter logWriter) {
        try {
            logWriter.close();
        } catch (IOException e) {
            logger.error("关闭日志时出现io异常：", e);
        }
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public LogWriter getResultWriter() {
        return resultWriter;
    }

    public void setResultWriter(LogWriter resultWriter) {
        this.resultWriter = resultWriter;
    }

    public LogWriter getCmdWriter() {
        return cmdWriter;
    }

    public void setCmdWriter(LogWriter cmdWriter) {
        this.cmdWriter = cmdWriter;
    }

    public LogWriter getHookWriter() {
        return hookWriter;
    }

    public void setHookWriter(LogWriter hookWriter) {
        this.hookWriter = hookWriter;
    }

    public LogWriter getStatusWriter() {
        return statusWriter;
    }

    public void setStatusWriter(LogWriter statusWriter) {
        this.statusWriter = statusWriter;
    }

    public LogWriter getStatisticWriter() {
        return statisticWriter;
    }

    public void setStatisticWriter(LogWriter statisticWriter) {
        this.statisticWriter = statisticWriter;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public ResponseFuture getFuture() {
        return future;
    }

    public void setFuture(ResponseFuture future) {
        this.future = future;
    }

    /**
     * This must be set before either statusChange overload is called.
     */
    public void setStatusEventListener(StatusEventListener statusEventListener) {
        this.statusEventListener = statusEventListener;
    }

    public String getExecDir() {
        return execDir;
    }

    public void setExecDir(String execDir) {
        this.execDir = execDir;
    }

    public String getBaseExecDir() {
        return baseExecDir;
    }

    public void setBaseExecDir(String baseExecDir) {
        this.baseExecDir = baseExecDir;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Canceller getCanceller() {
        return canceller;
    }

    public void setCanceller(Canceller canceller) {
        this.canceller = canceller;
    }

    public void addCleaner(CommandAutoCleaner commandAutoCleaner) {
        // Duplicates are not filtered out, so a cleaner added twice is cleaned twice on close.
        this.commandAutoCleanerList.add(commandAutoCleaner);
    }

    @Override
    public String toString() {
        // Only the id is shown; before setCommandId the result is "CommandContext(null)".
        return String.format("CommandContext(%s)", commandId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass means an instance of a subclass never equals a plain CommandContext,
        // even when both have the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CommandContext that = (CommandContext) o;

        // Only commandId decides equality. Two contexts with the same id are equal even if their
        // commands, writers and status differ.
        return that.getCommandId().equals(this.getCommandId());
    }

    @Override
    public int hashCode() {
        // The hash uses only commandId, matching equals. Changing the id after the context is
        // stored in a hashed collection leaves it in the wrong bucket, so lookups there miss it.
        return new HashCodeBuilder(17, 37)
            .append(commandId)
            .toHashCode();
    }

    public void setPluginDefinition(PluginDefinition pluginDefinition) {
        this.pluginDefinition = pluginDefinition;
    }

    public PluginDefinition getPluginDefinition() {
        return this.pluginDefinition;
    }

    public LogStatusManager getLogStatusManager() {
        return logStatusManager;
    }

    public void setLogStatusManager(LogStatusManager logStatusManager) {
        this.logStatusManager = logStatusManager;
    }

    public StatisticManager getStatisticManager() {
        return statisticManager;
    }

    public void setStatisticManager(StatisticManager statisticManager) {
        this.statisticManager = statisticManager;
    }

    public boolean isShutdown() {
        // This is read without locking; the volatile field makes a write from another thread
        // visible here.
        return shutdown;
    }

    /**
     * Volatile because the container's JVM shutdown thread sets it while other threads read it.
     */
    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }
}
