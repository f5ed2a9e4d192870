/*
 * Collects, through chained setters, everything needed for one request to an agent: where to send
 * it (a ready address, or protocol, host and port), how long to wait, which credentials to use,
 * and the payload. Command calls share a single CommandReq made in the constructor, which the
 * command, engine, id, workspace and content setters fill in place and toCommandJsonString
 * serializes. The JSON params and the log, result, download, status, file system, lifecycle and
 * plugin requests sit in separate fields and are handed out by getters. Nothing is validated or
 * combined here, so callers read whichever getters suit the call they make.
 */
package com.obvono.dipper.executor.proxy.api.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvono.buffalo.http.auth.Credentials;
import com.obvono.dipper.executor.proxy.api.common.CommandEnum;
import com.obvono.dipper.executor.proxy.api.enums.Constant;
import com.obvono.dipper.executor.proxy.api.plugin.PluginAddReq;
import com.obvono.dipper.executor.proxy.api.plugin.PluginReloadReq;
import com.obvono.dipper.executor.proxy.api.plugin.PluginUploadReq;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.executor.proxy.api.req.CommandStatusReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadLogReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadResultReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadStatisticReq;
import com.obvono.dipper.executor.proxy.api.req.FileSystemReq;
import com.obvono.dipper.executor.proxy.api.req.LifeCycleEventReq;
import com.obvono.dipper.executor.proxy.api.req.LogStatusReq;
import com.obvono.dipper.executor.proxy.api.req.QueryAllLogReq;
import com.obvono.dipper.executor.proxy.api.req.QueryLogReq;
import com.obvono.dipper.executor.proxy.api.req.QueryResultReq;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * 节点参数
 */
public class NodeParamBuilder {
    private QueryLogReq queryLogReq;
    private CommandStatusReq commandStatusReq;
    /**
     * Created once in the constructor and filled in place by the command setters, so it is never
     * null and getCommandReq always returns that same object.
     */
    private CommandReq commandReq;
    private String agentProtocol = "HTTP";
    private String agentUrl;
    private int timeout = Constant.DEFAULT_TIMEOUT;
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    private Credentials credentials;
    /**
     * host and port are used only when agentUrl is blank; the port is kept as text.
     */
    private String host;
    private String port;
    /**
     * Starts empty; params(T) replaces this object instead of merging into it.
     */
    private JSONObject params = new JSONObject();
    private FileSystemReq fileSystemReq;
    private QueryAllLogReq queryAllLogReq;
    private QueryResultReq queryResultReq;
    private DownloadLogReq downloadLogReq;
    private DownloadResultReq downloadResultReq;
    private DownloadStatisticReq downloadStatisticReq;
    private LogStatusReq logStatusReq;
    private LifeCycleEventReq lifeCycleEventReq;
    private PluginUploadReq pluginUploadReq;
    private PluginAddReq pluginAddReq;
    private PluginReloadReq pluginReloadReq;

    public NodeParamBuilder(String agentUrl) {
        this.agentUrl = agentUrl;
        commandReq = new CommandReq();
    }

    public static NodeParamBuilder instance(String agentUrl) {
        return new NodeParamBuilder(agentUrl);
    }

    /**
     * 设置命令
     *
     * @param command      命令
     * @param commandGroup 命令组
     * @return builder
     */
    public NodeParamBuilder command(String command, String commandGroup) {
        commandReq.setCommand(command);
        commandReq.setCommandGroup(commandGroup);
        return this;
    }

    /**
     * 设置命令
     *
     * @param commandEnum 命令对象
     * @return builder
     */
    public NodeParamBuilder command(CommandEnum commandEnum) {
        commandReq.setCommand(commandEnum.getCommand());
        // The group is stored as the enum constant's name() string, the same form command(String,
        // String) receives directly.
        commandReq.setCommandGroup(commandEnum.getCommandGroup().name());
        return this;
    }

    /**
     * 设置参数
     *
     * @param params 参数
     * @param <T>    泛型
     * @return builder
     */
    public <T> NodeParamBuilder params(T params) {
        // Round-trips the argument through fastjson, turning a bean or map into a fresh JSONObject
        // keyed by its serialized properties; the previous params object is dropped, and later
        // changes to the argument do not reach this copy.
        this.params = JSON.parseObject(JSON.toJSONString(params));
        return this;
    }

    /**
     * 设置查询日志参数
     *
     * @param req 查询日志参数
     * @return builder
     */
    public NodeParamBuilder queryLogReq(QueryLogReq req) {
        this.queryLogReq = req;
        return this;
    }

    public NodeParamBuilder queryAllLogReq(QueryAllLogReq queryAllLogReq) {
        this.queryAllLogReq = queryAllLogReq;
        return this;
    }

    /**
     * 获取兼容的url
     *
     * @return 带协议前缀的agent地址
     */
    public String getAgentUrl() {
        if(StringUtils.isBlank(this.agentUrl)){
            String prefix = "HTTP".equals(agentProtocol) ? "http://" :
                    "https://";
            return prefix + host + ":" + port;
        }else{
            String prefix = this.agentUrl.contains("HTTP".toLowerCase()) ? "" :
                    "http://";
            return prefix + this.agentUrl;
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public TimeUnit getTimeoutUnit() {
        return timeUnit;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * 设置agent地址，不带http://前缀
     *
     * @param agentUrl 例：127.0.0.1:8080
     * @return builder
     */
    public NodeParamBuilder agentUrl(String agentUrl) {
        // Resets the protocol to HTTP, so agentProtocol must be called after this to switch it;
        // the protocol only matters if this address is blank.
        this.agentProtocol = "HTTP";
        this.agentUrl = agentUrl;
        return this;
    }

    /**
     * 设置 host
     * @param host 主机
     * @return builder
     */
    public NodeParamBuilder agentHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * 设置port
     * @param port 端口
     * @return builder
     */
    public NodeParamBuilder agentPort(Integer port) {
        // Converts at once, so a null port throws NullPointerException here rather than when the
        // address is built.
        this.port = port.toString();
        return this;
    }

    /**
     * 设置 协议
     * @param dsourceAgentProtocol 数据源协议
     * @return builder
     */
    public NodeParamBuilder agentProtocol(String dsourceAgentProtocol) {
        this.agentProtocol = dsourceAgentProtocol;
        return this;
    }

    /**
     * Timeout. Default is 10s
     *
     * @param timeout  超时时长，不大于0时取10
     * @param timeUnit 时间单位，为空时取秒
     * @return builder
     */
    public NodeParamBuilder timeout(int timeout, TimeUnit timeUnit) {
        // timeout(0, null) and timeout(-5, null) both fall back to Constant.DEFAULT_TIMEOUT in
        // seconds; a positive value is kept as given, in the given unit.
        this.timeout = timeout > 0 ? timeout : Constant.DEFAULT_TIMEOUT;
        this.timeUnit = timeUnit != null ? timeUnit : TimeUnit.SECONDS;
        return this;
    }

    /**
     * Credentials for agent requests
     *
     * @param credentials 用户名/密码
     * @return builder
     */
    public NodeParamBuilder credentials(Credentials credentials) {
        this.credentials = credentials;
        return this;
    }

    /**
     * 引擎信息
     *
     * @param vendor          供应商
     * @param vendorVersion   供应商版本
     * @param engine          引擎类型
     * @param engineVersion   引擎版本
     * @return builder
     */
    public NodeParamBuilder engine(String vendor, String vendorVersion, String engine, String engineVersion) {
        commandReq.setVendor(vendor);
        commandReq.setVendorVersion(vendorVersion);
        commandReq.setEngine(engine);
        commandReq.setEngineVersion(engineVersion);
        return this;
    }

    /**
     * 引擎信息
     *
     * @param pluginInfo       引擎信息
     * @return builder
     */
    public NodeParamBuilder engine(EngineApplyPluginInfo pluginInfo) {
        // Copies the four vendor and engine values into commandReq; a null pluginInfo throws
        // before any of them is set.
        return engine(pluginInfo.getVendor(), pluginInfo.getVendorVersion(), pluginInfo.getEngine(), pluginInfo.getEngineVersion());
    }

    /**
     * 设置执行id
     *
     * @param commandId 执行id
     * @return builder
     */
    public NodeParamBuilder commandId(String commandId) {
        commandReq.setCommandId(commandId);
        return this;
    }

    /**
     * 设置执行名称
     *
     * @param commandName 执行名称
     * @return builder
     */
    public NodeParamBuilder commandName(String commandName) {
        commandReq.setCommandName(commandName);
        return this;
    }

    /**
     * 设置是否异步
     *
     * @param async 是否异步
     * @return builder
     */
    public NodeParamBuilder async(boolean async) {
        commandReq.setAsync(async);
        return this;
    }

    /**
     * 设置任务完成回调地址
     *
     * @param callbackUrl 回调地址
     * @return builder
     */
    public NodeParamBuilder callbackUrl(String callbackUrl) {
        commandReq.setCallbackUrl(callbackUrl);
        return this;
    }

    /**
     * 设置agent状态回调地址
     *
     * @param hookUrl 回调地址
     * @return builder
     */
    public NodeParamBuilder hookUrl(String hookUrl) {
        commandReq.setHookUrl(hookUrl);
        return this;
    }

    /**
     * 设置所在项目code
     *
     * @param projectCode 项目code
     * @return builder
     */
    public NodeParamBuilder projectCode(String projectCode) {
        commandReq.setProjectCode(projectCode);
        return this;
    }

    /**
     * 设置项目名称
     *
     * @param projectName 项目名称
     * @return builder
     */
    public NodeParamBuilder projectName(String projectName) {
        commandReq.setProjectName(projectName);
        return this;
    }

    /**
     * 设置所在工作空间代码
     *
     * @param workspaceCode 工作空间代码
     * @return builder
     */
    public NodeParamBuilder workspaceCode(String workspaceCode) {
        commandReq.setWorkspaceCode(workspaceCode);
        return this;
    }

    /**
     * 设置所在工作空间id
     *
     * @param workspaceId 工作空间id
     * @return builder
     */
    public NodeParamBuilder workspaceId(Long workspaceId) {
        commandReq.setWorkspaceId(workspaceId);
        return this;
    }

    public NodeParamBuilder workspaceName(String workspaceName) {
        commandReq.setWorkspaceName(workspaceName);
        return this;
    }

    /**
     * 设置命令具体操作内容，非字符串时转为json
     *
     * @param commandContent 命令具体内容
     * @return builder
     */
    public NodeParamBuilder commandContent(Object commandContent) {
        // A String is stored as is, so text already serialized, such as the output of
        // DataSourceCommandContentBuilder.buildCommandContent, is not encoded a second time; any
        // other object, including a JSONObject from getJsonParams, is serialized with fastjson.
        commandReq.setCommandContent(commandContent instanceof String ? (String) commandContent : JSON.toJSONString(commandContent));
        return this;
    }

    public NodeParamBuilder queryResultReq(QueryResultReq queryResultReq) {
        this.queryResultReq = queryResultReq;
        return this;
    }

    public NodeParamBuilder downloadLogReq(DownloadLogReq downloadLogReq) {
        this.downloadLogReq = downloadLogReq;
        return this;
    }

    public NodeParamBuilder downloadStatisticReq(DownloadStatisticReq downloadStatisticReq) {
        this.downloadStatisticReq = downloadStatisticReq;
        return this;
    }

    public NodeParamBuilder downloadResultReq(DownloadResultReq downloadResultReq) {
        this.downloadResultReq = downloadResultReq;
        return this;
    }

    public NodeParamBuilder commandStatusReq(CommandStatusReq commandStatusReq) {
        this.commandStatusReq = commandStatusReq;
        return this;
    }

    public NodeParamBuilder pluginUploadReq(PluginUploadReq pluginUploadReq) {
        this.pluginUploadReq = pluginUploadReq;
        return this;
    }

    public NodeParamBuilder pluginAddReq(PluginAddReq pluginAddReq) {
        this.pluginAddReq = pluginAddReq;
        return this;
    }

    public NodeParamBuilder pluginReloadReq(PluginReloadReq pluginReloadReq) {
        this.pluginReloadReq = pluginReloadReq;
        return this;
    }

    /**
     * 以Json格式返回命令参数
     *
     * @return 命令参数json
     */
    public String toCommandJsonString() {
        // Only commandReq is serialized; the target address, timeout, credentials, params and the
        // other request objects are not part of this string.
        return JSON.toJSONString(commandReq);
    }

    /**
     * Returns the live object, so changes made through it show up in later toCommandJsonString
     * calls.
     */
    public CommandReq getCommandReq() {
        return commandReq;
    }

    public QueryLogReq getQueryLogReq() {
        return queryLogReq;
    }

    /**
     * Same effect as queryLogReq(QueryLogReq), but returns nothing, so it cannot be chained.
     */
    public void setQueryLogReq(QueryLogReq queryLogReq) {
        this.queryLogReq = queryLogReq;
    }

    /**
     * Returns the live JSONObject; keys added by the caller change what this builder holds until
     * params(T) replaces it.
     */
    public JSONObject getParams() {
        return params;
    }

    public String getAgentProtocol() {
        return agentProtocol;
    }

    /**
     * Unlike agentUrl(String), which forces HTTP, this sets whatever protocol value getAgentUrl
     * will test.
     */
    public void setAgentProtocol(String agentProtocol) {
        this.agentProtocol = agentProtocol;
    }

    public NodeParamBuilder fileSystem(final FileSystemReq fileSystemReq) {
        this.fileSystemReq = fileSystemReq;
        return this;
    }

    public FileSystemReq getFileSystemReq() {
        return fileSystemReq;
    }

    public QueryAllLogReq getQueryAllLogReq() {
        return queryAllLogReq;
    }

    public QueryResultReq getQueryResultReq() {
        return queryResultReq;
    }

    public DownloadLogReq getDownloadLogReq() {
        return downloadLogReq;
    }

    public DownloadResultReq getDownloadResultReq() {
        return downloadResultReq;
    }

    public DownloadStatisticReq getDownloadStatisticReq() {
        return this.downloadStatisticReq;
    }

    public LogStatusReq getLogStatusReq() {
        return logStatusReq;
    }

    public CommandStatusReq getCommandStatusReq() {
        return commandStatusReq;
    }

    public NodeParamBuilder logStatusReq(LogStatusReq logStatusReq) {
        this.logStatusReq = logStatusReq;
        return this;
    }

    public NodeParamBuilder lifeCycleEventReq(LifeCycleEventReq lifeCycleEventReq) {
        this.lifeCycleEventReq = lifeCycleEventReq;
        return this;
    }

    public LifeCycleEventReq getLifeCycleEventReq() {
        return lifeCycleEventReq;
    }

    public PluginUploadReq getPluginUploadReq() {
        return pluginUploadReq;
    }

    public PluginAddReq getPluginAddReq() {
        return pluginAddReq;
    }

    public PluginReloadReq getPluginReloadReq() {
        return pluginReloadReq;
    }
}
