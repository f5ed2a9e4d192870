package com.obvono.dipper.node.standin;

import com.alibaba.fastjson.JSON;
import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.executor.proxy.api.common.CommandGroupEnum;
import com.obvono.dipper.executor.proxy.api.dto.ResultDto;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.executor.proxy.api.req.CommandStopReq;
import com.obvono.dipper.executor.proxy.api.req.FileSystemReq;
import com.obvono.dipper.executor.proxy.api.req.LogStatusReq;
import com.obvono.dipper.executor.proxy.api.rsp.CommandMonitorInfo;
import com.obvono.dipper.spi.auto.PluginManager;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.bean.command.ShutdownHookContainer;
import com.obvono.dipper.spi.bean.command.SimpleShutdownHookContainer;
import com.obvono.dipper.spi.bean.node.log.ExecLog;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.operation.listener.Event;
import com.obvono.dipper.spi.operation.log.LogType;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.dipper.spi.plugin.CommandPlugin;
import com.obvono.dipper.spi.plugin.Context;
import com.obvono.dipper.spi.plugin.FileSystemPlugin;
import com.obvono.dipper.spi.plugin.Plugin;
import com.obvono.dipper.spi.plugin.TaskRunnerPlugin;
import com.obvono.dipper.spi.util.NodePathUtil;
import com.obvono.dipper.spi.util.PluginEngineUtil;
import com.obvono.dipper.spi.util.WriterHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the executor node's command side: runs the commands NodeClient sends with the spi
 * plugins registered in {@link PluginManager}, and answers for them from the files NodePathUtil
 * lays out under the node's base folder ({@code <base>/<commandId>/log/<commandId>.log}, ...).
 */
public class CommandHost {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandHost.class);

    private final String baseExecDir;

    private final ShutdownHookContainer shutdownHooks = new SimpleShutdownHookContainer();

    private final ExecutorService workers = Executors.newCachedThreadPool();

    private final Map<String, CommandContext> commands = new ConcurrentHashMap<>();

    private final List<String> lifeCycleEvents = new CopyOnWriteArrayList<>();

    public CommandHost(File baseExecDir) {
        this.baseExecDir = baseExecDir.getAbsolutePath();
    }

    /**
     * The engine's command plugin adapts the request: a TASK runs on a worker and its id is
     * answered; any other group calls, on the plugin class the command plugin names, the method
     * named by the command with the adapted content, and answers its result.
     */
    public Object execute(CommandReq req) throws Exception {
        EngineApplyPluginInfo engine = engineOf(req);
        CommandPlugin commandPlugin = plugin(engine, CommandPlugin.class);
        commandPlugin.init();
        Object param = commandPlugin.adapt(req);
        if (CommandGroupEnum.of(req.getCommandGroup()) == CommandGroupEnum.TASK) {
            return runTask(req);
        }
        Class<? extends Plugin> pluginClass = commandPlugin.getExecutePluginClass(req);
        Plugin plugin = plugin(engine, pluginClass);
        plugin.init();
        Method method = PluginEngineUtil.lookupMethod(pluginClass, req.getCommand(), param == null ? null : param.getClass());
        return param == null ? method.invoke(plugin) : method.invoke(plugin, param);
    }

    private String runTask(CommandReq req) throws IOException {
        if (StringUtils.isBlank(req.getCommandId())) {
            req.setCommandId(UUID.randomUUID().toString().replace("-", ""));
        }
        String id = req.getCommandId();
        CommandContext held = commands.get(id);
        if (held != null && !Status.isTerminal(held.getCurrentStatus())) {
            throw new IllegalStateException("command " + id + " is still running");
        }
        TaskDto taskDto = JSON.parseObject(req.getCommandContent(), TaskDto.class);
        TaskRunnerPlugin runner = plugin(PluginEngineUtil.getEngineApplyPluginInfo(taskDto.getTaskType()), TaskRunnerPlugin.class);

        CommandContext context = new CommandContext(() -> req, shutdownHooks);
        context.setCommandId(id);
        context.setCallbackUrl(req.getCallbackUrl());
        context.setBaseExecDir(baseExecDir);
        context.setExecDir(baseExecDir + File.separator + id);
        context.setEncoding(StandardCharsets.UTF_8.name());
        context.setLogWriter(openWriter(id, LogType.LOG));
        context.setResultWriter(openWriter(id, LogType.RESULT));
        context.setCmdWriter(openWriter(id, LogType.CMD));
        context.setHookWriter(openWriter(id, LogType.HOOK));
        context.setStatusWriter(openWriter(id, LogType.STATUS));
        context.setStatisticWriter(openWriter(id, LogType.STATISTIC));
        context.setStatusEventListener(this::onStatus);
        context.setLogStatusManager((ctx, report) -> {
            WriterHelper.write(report.getLog(), ctx.getLogWriter(), ctx.getCommandId());
            if (report.getStatusIndex() != null) {
                ctx.statusChange(Status.get(report.getStatusIndex()));
            }
            return true;
        });
        context.statusChange(Status.INIT);
        commands.put(id, context);
        workers.submit(() -> run(context, runner));
        return id;
    }

    /**
     * On the worker thread: the context set, init() then, unless stopped meanwhile, execute(),
     * RUNNING before and FINISHED after a normal return; a failure that left no final status marks
     * FAILED.
     */
    private void run(CommandContext context, TaskRunnerPlugin runner) {
        Context.setCommandContext(context);
        Context.setTraceId(context.getCommandId());
        try {
            runner.init();
            if (settled(context)) {
                // stopped while init() ran: the task is not started
                return;
            }
            context.statusChange(Status.RUNNING);
            runner.execute();
            if (!settled(context)) {
                context.statusChange(Status.FINISHED);
            }
        } catch (Throwable e) {
            LOGGER.warn("command {} ended with an error: {}", context.getCommandId(), e.toString());
            if (!settled(context)) {
                WriterHelper.write("command failed: " + e, context.getLogWriter(), context.getCommandId());
                context.statusChange(Status.FAILED);
            }
        } finally {
            for (LogWriter writer : new LogWriter[]{context.getLogWriter(), context.getResultWriter(), context.getHookWriter(),
                    context.getStatusWriter(), context.getStatisticWriter()}) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOGGER.warn("closing a writer of command {} failed", context.getCommandId(), e);
                }
            }
            context.close();
            Context.removeCommandContext();
            Context.removeTraceId();
        }
    }

    private static boolean settled(CommandContext context) {
        Status status = context.getCurrentStatus();
        return Status.isTerminal(status) || status == Status.KILLING;
    }

    /**
     * The status listener: keeps the status on the context, a line per change in the status file
     * and statistics, when given, in the statistic file.
     */
    private void onStatus(Event event) {
        CommandContext context = event.getCommandContext();
        context.switchStatus(event.getStatus());
        WriterHelper.write(event.getStatus().name(), context.getStatusWriter(), context.getCommandId(), true, true);
        if (event.getStatisticData() != null) {
            WriterHelper.write(JSON.toJSONString(event.getStatisticData()), context.getStatisticWriter(), context.getCommandId());
        }
    }

    private LogWriter openWriter(String id, LogType type) throws IOException {
        LogWriter writer = new FileLogWriter(Paths.get(NodePathUtil.logFile(baseExecDir, id, type)));
        writer.open(false);
        return writer;
    }

    /**
     * A command that already ended is not stopped again.
     */
    public boolean stop(CommandStopReq req) {
        CommandContext context = context(req.getCommandId());
        if (Status.isTerminal(context.getCurrentStatus()) || context.getCanceller() == null) {
            return false;
        }
        return context.getCanceller().cancel(context, req);
    }

    public boolean logStatus(LogStatusReq req) {
        CommandContext context = context(req.getCommandId());
        return context.getLogStatusManager().logStatusReport(context, req);
    }

    public Status status(String commandId) {
        return context(commandId).getCurrentStatus();
    }

    /**
     * The log lines after the first currentLine ones, with the new line count and the status.
     */
    public ExecLog log(String commandId, int currentLine) throws IOException {
        Status status = status(commandId);
        List<String> lines = readLines(logFile(commandId));
        StringBuilder content = new StringBuilder();
        for (String line : lines.subList(Math.min(Math.max(currentLine, 0), lines.size()), lines.size())) {
            content.append(line).append('\n');
        }
        return new ExecLog(content.toString(), lines.size(), status);
    }

    public ExecLog allLog(String commandId) throws IOException {
        return log(commandId, 0);
    }

    /**
     * A page of result file resultId (CSV, the first record the headers); pageSize 0 gives all rows.
     */
    public ResultDto result(String commandId, int resultId, int currentPage, int pageSize) throws IOException {
        context(commandId);
        List<CSVRecord> records;
        try (Reader reader = Files.newBufferedReader(resultFile(commandId, resultId, null), StandardCharsets.UTF_8)) {
            records = CSVFormat.DEFAULT.parse(reader).getRecords();
        }
        ResultDto result = new ResultDto();
        List<String[]> rows = new ArrayList<>();
        for (CSVRecord record : records) {
            String[] values = new String[record.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = record.get(i);
            }
            if (result.getHeaders() == null) {
                result.setHeaders(values);
            } else {
                rows.add(values);
            }
        }
        int from = pageSize > 0 ? Math.min((Math.max(currentPage, 1) - 1) * pageSize, rows.size()) : 0;
        int to = pageSize > 0 ? Math.min(from + pageSize, rows.size()) : rows.size();
        result.setRows(new ArrayList<>(rows.subList(from, to)));
        return result;
    }

    public List<CommandMonitorInfo> monitor() {
        List<CommandMonitorInfo> infos = new ArrayList<>();
        for (String commandId : commands.keySet()) {
            CommandMonitorInfo info = new CommandMonitorInfo();
            info.setCommandId(commandId);
            infos.add(info);
        }
        return infos;
    }

    public boolean lifeCycle(String event) {
        return lifeCycleEvents.add(event);
    }

    public List<String> getLifeCycleEvents() {
        return Collections.unmodifiableList(lifeCycleEvents);
    }

    /**
     * The uploaded bytes go through the engine's file-system plugin, to where the request's
     * content (a FileSystemReq) says.
     */
    public boolean uploadFile(CommandReq req, byte[] bytes) throws IOException {
        FileSystemReq fsReq = JSON.parseObject(req.getCommandContent(), FileSystemReq.class);
        fsReq.setInputStream(new ByteArrayInputStream(bytes));
        FileSystemPlugin plugin = plugin(engineOf(req), FileSystemPlugin.class);
        plugin.init();
        return plugin.uploadFile(fsReq);
    }

    public void downloadFile(CommandReq req, OutputStream out) throws IOException {
        FileSystemReq fsReq = JSON.parseObject(req.getCommandContent(), FileSystemReq.class);
        fsReq.setOutputStream(out);
        FileSystemPlugin plugin = plugin(engineOf(req), FileSystemPlugin.class);
        plugin.init();
        plugin.downloadFile(fsReq);
    }

    public Path logFile(String commandId) {
        context(commandId);
        return Paths.get(NodePathUtil.logFile(baseExecDir, commandId));
    }

    public Path resultFile(String commandId, int resultId, String fileType) {
        context(commandId);
        return Paths.get(NodePathUtil.resultFilePath(baseExecDir, commandId, resultId, fileType));
    }

    public Path statisticFile(String commandId, String suffix) {
        context(commandId);
        return Paths.get(NodePathUtil.logFileDir(baseExecDir, commandId, LogType.STATISTIC), commandId + "." + suffix);
    }

    public void shutdown() {
        workers.shutdownNow();
    }

    private CommandContext context(String commandId) {
        CommandContext context = commandId == null ? null : commands.get(commandId);
        if (context == null) {
            throw new IllegalArgumentException("no command " + commandId + " on this node");
        }
        return context;
    }

    private static List<String> readLines(Path file) throws IOException {
        return Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : Collections.emptyList();
    }

    private static EngineApplyPluginInfo engineOf(CommandReq req) {
        return new EngineApplyPluginInfo(req.getVendor(), req.getVendorVersion(), req.getEngine(), req.getEngineVersion());
    }

    private static <T extends Plugin> T plugin(EngineApplyPluginInfo engine, Class<T> type) {
        T plugin = PluginManager.getPlugin(engine, type);
        if (plugin == null) {
            throw new IllegalArgumentException("no " + type.getSimpleName() + " for engine " + engine.getEngine());
        }
        return plugin;
    }
}
