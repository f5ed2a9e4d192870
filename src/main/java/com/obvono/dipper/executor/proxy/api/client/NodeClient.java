/*
 * Wraps calls from this process to a remote agent's HTTP API: each public method validates the
 * fields it needs on a NodeParamBuilder, builds a request client for the agent URL plus a fixed
 * path, applies the builder's timeout, and sends a JSON body, query parameters, a multipart upload
 * or a download request. Plain responses go through getFromResponse or getListFromResponse, which
 * turn a failed response into a BizException and convert the content into the caller's type.
 * Download methods instead use DownloadRequestClient, which checks for HTTP 200 and hands back a
 * buffered body stream. The single shared NodeClient holds no per-call state; everything a call
 * needs travels in its builder.
 */
package com.obvono.dipper.executor.proxy.api.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvono.buffalo.http.RequestClient;
import com.obvono.buffalo.http.Response;
import com.obvono.buffalo.http.UploadRequest;
import com.github.kevinsawicki.http.HttpRequest;
import com.obvono.common.exception.BizException;
import com.obvono.dipper.dubhe.common.constant.Status;
import org.springframework.util.Assert;
import com.obvono.dipper.spi.bean.node.log.ExecLog;
import com.obvono.dipper.executor.proxy.api.dto.NodeDto;
import com.obvono.dipper.executor.proxy.api.dto.ResultDto;
import com.obvono.dipper.executor.proxy.api.plugin.PluginAddReq;
import com.obvono.dipper.executor.proxy.api.plugin.PluginReloadReq;
import com.obvono.dipper.executor.proxy.api.plugin.PluginUploadReq;
import com.obvono.dipper.executor.proxy.api.plugin.UploadAnalyzeRsp;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.executor.proxy.api.req.CommandStatusReq;
import com.obvono.dipper.executor.proxy.api.req.CommandStopReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadFileReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadLogReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadResultReq;
import com.obvono.dipper.executor.proxy.api.req.DownloadStatisticReq;
import com.obvono.dipper.executor.proxy.api.req.FileSystemReq;
import com.obvono.dipper.executor.proxy.api.req.LifeCycleEventReq;
import com.obvono.dipper.executor.proxy.api.req.LogStatusReq;
import com.obvono.dipper.executor.proxy.api.req.QueryAllLogReq;
import com.obvono.dipper.executor.proxy.api.req.QueryLogReq;
import com.obvono.dipper.executor.proxy.api.req.QueryResultReq;
import com.obvono.dipper.executor.proxy.api.rsp.CommandMonitorInfo;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.plugin.PluginDescribe;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求客户端
 *
 */
public class NodeClient {

    /**
     * Shared assertion message for every method that requires a command id, so all of them fail
     * with the same text.
     */
    public static final String COMMAND_ID_CAN_NOT_BE_NULL = "作业ID不能为空";
    private final static Logger LOG = LoggerFactory.getLogger(NodeClient.class);
    /**
     * Root of the command endpoints; each command method appends its own suffix to agent URL +
     * this prefix, and INSTANCE_PREFIX adds /monitor for the instance list.
     */
    static final String API_PREFIX = "/dubhe/api/v1/command";
    static final String INSTANCE_PREFIX =  API_PREFIX+"/monitor";
    static final String PLUGIN_MANAGER_PREFIX = "/dubhe/api/v1/plugin";
    static final String API_HEALTHY_PREFIX =  "/dubhe/api/v1/node/check_health";

    /**
     * Private so the holder's static field is the only instance.
     */
    private NodeClient() {
    }

    /**
     * The holder class is initialized on the first call here, and class initialization runs once,
     * so every caller gets the same NodeClient without explicit locking.
     */
    public static NodeClient instance() {
        return NodeClient.NodeClientHolder.instance;
    }

    static class NodeClientHolder {
        private NodeClientHolder() {
        }

        private static final NodeClient instance = new NodeClient();
    }


    /**
     * Base checks run first, so a null builder fails with its own message before getCommandReq is
     * dereferenced; command calls also require a command request with an engine set.
     */
    protected void checkCommandParams(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        Assert.notNull(paramBuilder.getCommandReq(), "需要指定命令请求参数");

        Assert.notNull(paramBuilder.getCommandReq().getEngine(), "需要指定引擎信息");
    }

    /**
     * Spring's Assert throws IllegalArgumentException with the given message, so a missing builder
     * or agent URL stops the call before any network traffic.
     */
    protected void checkBaseParams(NodeParamBuilder paramBuilder) {
        Assert.notNull(paramBuilder, "参数不能为空");
        Assert.notNull(paramBuilder.getAgentUrl(), "需要指定代理地址");
    }

    /**
     * POSTs the builder's command JSON to the execute endpoint and converts the single result to
     * clazz; pass Void.class to ignore the content but still fail on an error response.
     */
    public <T> T executeCommand(NodeParamBuilder paramBuilder, Class<T> clazz) {
        checkCommandParams(paramBuilder);
        Response<?> response = buildClientBasicParam(
                new RequestClient(paramBuilder.getAgentUrl() + API_PREFIX + "/execute",
                        paramBuilder.getCredentials()), paramBuilder).body(paramBuilder.toCommandJsonString()).post();
        return getFromResponse(response, clazz);
    }

    /**
     * Plain GET with no body or query; only the agent URL and timeout are taken from the builder.
     */
    public NodeDto checkHealthy(NodeParamBuilder paramBuilder){
        checkBaseParams(paramBuilder);
        Response<?> response = buildClientBasicParam(
                new RequestClient(paramBuilder.getAgentUrl() + API_HEALTHY_PREFIX,
                        paramBuilder.getCredentials()), paramBuilder).get();
        return getFromResponse(response, NodeDto.class);
    }

    /**
     * Connect and read timeouts get the same value, converted through the builder's TimeUnit and
     * narrowed to int; for example 30 SECONDS becomes 30000 ms. A millisecond count above
     * Integer.MAX_VALUE wraps when cast.
     */
    private <T extends RequestClient> T buildClientBasicParam(T requestClient, NodeParamBuilder paramBuilder) {
        requestClient.setConnectTimeOut((int) (paramBuilder.getTimeoutUnit().toMillis(paramBuilder.getTimeout())));
        requestClient.setReadTimeOut((int) (paramBuilder.getTimeoutUnit().toMillis(paramBuilder.getTimeout())));
        return requestClient;
    }

    /**
     * Reports log text and/or a status index for one command and returns the agent's boolean
     * answer.
     */
    public boolean logStatusReport(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        LogStatusReq logStatusReq = paramBuilder.getLogStatusReq();
        Assert.notNull(logStatusReq, "日志状态汇报请求不能为空");
        Assert.notNull(logStatusReq.getCommandId(), "日志状态汇报命令ID不能为空");
        // At least one of the two must be present: an empty log with a null status index is
        // rejected, while an empty log with status index 0 passes.
        Assert.isTrue(StringUtils.isNotEmpty(logStatusReq.getLog()) || logStatusReq.getStatusIndex() != null, "日志内容或命令状态不能为空");
        Response<?> response = buildClientBasicParam(
                new RequestClient(paramBuilder.getAgentUrl() + API_PREFIX + "/log_status",
                        paramBuilder.getCredentials()), paramBuilder).body(JSON.toJSONString(logStatusReq)).post();
        return getFromResponse(response, Boolean.class);
    }

    /**
     * Same endpoint and body as executeCommand, but the response content is read as a JSON array
     * and each element is parsed into clazz.
     */
    public <T> List<T> executeCommandForList(NodeParamBuilder paramBuilder, Class<T> clazz) {
        checkCommandParams(paramBuilder);
        Response<JSONArray> response =
                buildClientBasicParam(new RequestClient(
                                paramBuilder.getAgentUrl() + API_PREFIX + "/execute",
                                paramBuilder.getCredentials()), paramBuilder).body(paramBuilder.toCommandJsonString())
                        .post();
        return getListFromResponse(response, clazz);
    }

    /**
     * Only the command id is taken from the command request; hasLength rejects both null and empty
     * ids, and it is the only field put into the stop request body.
     */
    public Boolean stopCommand(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        Assert.hasLength(paramBuilder.getCommandReq().getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);

        CommandStopReq commandStopReq = new CommandStopReq();
        commandStopReq.setCommandId(paramBuilder.getCommandReq().getCommandId());

        Response<?> response =
                buildClientBasicParam(
                        new RequestClient(paramBuilder.getAgentUrl() + API_PREFIX + "/stop",
                                paramBuilder.getCredentials()), paramBuilder).body(JSON.toJSONString(commandStopReq))
                        .post();
        return getFromResponse(response, Boolean.class);
    }

    /**
     * The request is handed to the builder with params before getParams supplies the GET query, so
     * the log query carries the request's fields.
     */
    public ExecLog queryLog(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        QueryLogReq queryLogReq = paramBuilder.getQueryLogReq();
        Assert.notNull(queryLogReq, "日志请求参数不能为空");
        Assert.notNull(queryLogReq.getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);
        paramBuilder.params(queryLogReq);
        Response<JSONObject> response =
                buildClientBasicParam(
                        new RequestClientWrapper(paramBuilder.getAgentUrl() + API_PREFIX + "/log",
                                paramBuilder.getCredentials()), paramBuilder).query(paramBuilder.getParams()).get();
        return getFromResponse(response, ExecLog.class);
    }

    /**
     * Returns a Status enum; when the agent sends a string, safeTypeConvert turns it into the
     * constant through the enum's valueOf.
     */
    public Status queryCommandStatus(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        CommandStatusReq commandStatusReq = paramBuilder.getCommandStatusReq();
        Assert.notNull(commandStatusReq, "作业状态请求参数不能为空");
        Assert.notNull(commandStatusReq.getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);
        paramBuilder.params(commandStatusReq);
        Response<JSONObject> response =
                buildClientBasicParam(
                        new RequestClientWrapper(paramBuilder.getAgentUrl() + API_PREFIX + "/status",
                                paramBuilder.getCredentials()), paramBuilder).query(paramBuilder.getParams()).get();
        return getFromResponse(response, Status.class);
    }

    /**
     * Same query pattern as queryLog, against the all_log endpoint.
     */
    public ExecLog queryAllLog(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        QueryAllLogReq queryAllLogReq = paramBuilder.getQueryAllLogReq();
        Assert.notNull(queryAllLogReq, "日志请求参数不能为空");
        Assert.notNull(queryAllLogReq.getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);
        paramBuilder.params(queryAllLogReq);
        Response<JSONObject> response =
                buildClientBasicParam(
                        new RequestClientWrapper(paramBuilder.getAgentUrl()
                                + API_PREFIX + "/all_log", paramBuilder.getCredentials()),
                        paramBuilder).query(paramBuilder.getParams()).get();
        return getFromResponse(response, ExecLog.class);
    }

    /**
     * Same query pattern as queryLog; a JSON object result is mapped onto ResultDto.
     */
    public ResultDto queryResult(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        QueryResultReq queryResultReq = paramBuilder.getQueryResultReq();
        Assert.notNull(queryResultReq, "结果请求参数不能为空");
        Assert.notNull(queryResultReq.getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);
        paramBuilder.params(queryResultReq);

        Response<JSONObject> response =
                buildClientBasicParam(new RequestClientWrapper(paramBuilder.getAgentUrl() + API_PREFIX + "/result",
                        paramBuilder.getCredentials()), paramBuilder).query(paramBuilder.getParams()).get();
        return getFromResponse(response, ResultDto.class);
    }


    /**
     * GET on the monitor path with no parameters; the JSON array is parsed into monitor entries.
     */
    public List<CommandMonitorInfo> commandInstanceList(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        Response<JSONArray> response = buildClientBasicParam(new RequestClientWrapper(
                paramBuilder.getAgentUrl() + INSTANCE_PREFIX, paramBuilder.getCredentials()), paramBuilder)
                .get();
        return getListFromResponse(response, CommandMonitorInfo.class);
    }


    /**
     * 查询节点已有的插件列表
     */
    public List<PluginDescribe> pluginList(NodeParamBuilder paramBuilder) {
        // GET on the plugin root; the same path is used by addPlugin with POST.
        checkBaseParams(paramBuilder);
        Response<JSONArray> response = buildClientBasicParam(new RequestClientWrapper(
                paramBuilder.getAgentUrl() + PLUGIN_MANAGER_PREFIX, paramBuilder.getCredentials()), paramBuilder)
                .get();
        return getListFromResponse(response, PluginDescribe.class);
    }

    /**
     * 删除插件
     */
    public Boolean deletePlugin(NodeParamBuilder paramBuilder) {
        // Only the engine is required; vendor, vendor version and engine version are copied as
        // given, possibly null, into the plugin info posted to /del.
        checkBaseParams(paramBuilder);
        CommandReq req = paramBuilder.getCommandReq();
        Assert.hasLength(req.getEngine(), "engine参数不能为空");
        EngineApplyPluginInfo pluginInfo = new EngineApplyPluginInfo(req.getVendor(), req.getVendorVersion(),
                req.getEngine(), req.getEngineVersion());
        Response<Boolean> response = buildClientBasicParam(new RequestClientWrapper(
                paramBuilder.getAgentUrl() + PLUGIN_MANAGER_PREFIX + "/del", paramBuilder.getCredentials()),
                paramBuilder).body(JSON.toJSONString(pluginInfo)).post();
        return getFromResponse(response, Boolean.class);
    }

    /**
     * 重载插件
     */
    public Boolean reloadPlugin(NodeParamBuilder paramBuilder) {
        // The list must be non-null and non-empty, and only the list itself, not the wrapping
        // request, is serialized as the body.
        checkBaseParams(paramBuilder);
        PluginReloadReq pluginReloadReq = paramBuilder.getPluginReloadReq();
        Assert.notNull(pluginReloadReq, "插件重载请求不能为空");
        Assert.notEmpty(pluginReloadReq.getPluginInfoList(), "插件重载请求不能为空");
        Response<Boolean> response = buildClientBasicParam(new RequestClientWrapper(
                paramBuilder.getAgentUrl() + PLUGIN_MANAGER_PREFIX + "/reload", paramBuilder.getCredentials()),
                paramBuilder).body(JSON.toJSONString(pluginReloadReq.getPluginInfoList())).post();
        return getFromResponse(response, Boolean.class);
    }

    /**
     * An upload id is required, and the whole request is posted as JSON to the plugin root path.
     */
    public Boolean addPlugin(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        PluginAddReq req = paramBuilder.getPluginAddReq();
        Assert.notNull(req, "请求参数不能为空");
        Assert.hasLength(req.getUploadId(), "上传ID不能为空");
        Response<Boolean> response = buildClientBasicParam(new RequestClientWrapper(
                paramBuilder.getAgentUrl() + PLUGIN_MANAGER_PREFIX, paramBuilder.getCredentials()), paramBuilder).body(
                JSON.toJSONString(req)).post();
        return getFromResponse(response, Boolean.class);
    }

    /**
     * 下载插件
     */
    public InputStream downloadPlugin(NodeParamBuilder paramBuilder) {
        // Builds the same plugin info as deletePlugin and sends it as a JSON body through
        // DownloadRequestClient; the caller receives the response body as a stream.
        checkBaseParams(paramBuilder);
        CommandReq req = paramBuilder.getCommandReq();
        Assert.hasLength(req.getEngine(), "engine参数不能为空");
        EngineApplyPluginInfo pluginInfo = new EngineApplyPluginInfo(req.getVendor(), req.getVendorVersion(),
                req.getEngine(), req.getEngineVersion());
        DownloadRequestClient requestClient = new DownloadRequestClient(
                paramBuilder.getAgentUrl() + PLUGIN_MANAGER_PREFIX + "/download", JSON.toJSONString(pluginInfo))
                .timeout(paramBuilder.getTimeoutUnit(), paramBuilder.getTimeout());
        return requestClient.getStream();
    }

    /**
     * 上传插件
     */
    public UploadAnalyzeRsp uploadPlugin(NodeParamBuilder paramBuilder) {
        // Sends a multipart upload with part name "src" and the plugin's file name, plus a
        // fileName form field carrying the same name; the agent's analysis comes back as
        // UploadAnalyzeRsp.
        checkBaseParams(paramBuilder);
        PluginUploadReq pluginUploadReq = paramBuilder.getPluginUploadReq();
        Assert.notNull(pluginUploadReq, "插件上传请求不能为空");
        String fileName = pluginUploadReq.getFileName();
        Assert.hasLength(fileName, "插件名不能为空");
        Assert.notNull(pluginUploadReq.getInputStream(), "插件上传文件流不能为空");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fileName", fileName);
        UploadRequest uploadRequest = new UploadRequest("src", fileName, pluginUploadReq.getInputStream(), paramsMap);
        Response<?> response = buildClientBasicParam(new RequestClient(
                paramBuilder.getAgentUrl() + PLUGIN_MANAGER_PREFIX + "/upload", paramBuilder.getCredentials()),
                paramBuilder).upload(uploadRequest);
        return getFromResponse(response, UploadAnalyzeRsp.class);
    }

    /**
     * 通知作业节点，生命周期事件
     */
    public Boolean lifeCycleEvent(NodeParamBuilder paramBuilder) {
        // Requires a request with an event set and posts it as JSON to the life_cycle endpoint,
        // returning the agent's boolean answer.
        checkBaseParams(paramBuilder);
        LifeCycleEventReq lifeCycleEventReq = paramBuilder.getLifeCycleEventReq();
        Assert.notNull(lifeCycleEventReq, "结果请求参数不能为空");
        Assert.notNull(lifeCycleEventReq.getEvent(), "生命周期事件不能为空");
        Response<JSONObject> response = buildClientBasicParam(
                new RequestClientWrapper(paramBuilder.getAgentUrl() + API_PREFIX + "/life_cycle",
                        paramBuilder.getCredentials()), paramBuilder).body(JSON.toJSONString(lifeCycleEventReq)).post();
        return getFromResponse(response, Boolean.class);
    }

    /**
     * 下载日志流
     */
    public InputStream downloadLog(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        DownloadLogReq downloadLogReq = paramBuilder.getDownloadLogReq();
        Assert.notNull(downloadLogReq, "日志下载参数不能为空");
        Assert.notNull(downloadLogReq.getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);
        // Query values are concatenated as given; a null masterLog becomes an empty value through
        // trimToEmpty, so the parameter is always present.
        String url =
                paramBuilder.getAgentUrl() + API_PREFIX + "/log/download" + "?commandId=" + downloadLogReq.getCommandId()
                        + "&masterLog=" + StringUtils.trimToEmpty(downloadLogReq.getMasterLog());
        DownloadRequestClient requestClient = new DownloadRequestClient(url).timeout(paramBuilder.getTimeoutUnit(),
                paramBuilder.getTimeout());
        return requestClient.getStream();
    }

    /**
     * 下载结果流
     */
    public InputStream downloadResult(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        DownloadResultReq downloadResultReq = paramBuilder.getDownloadResultReq();
        Assert.notNull(downloadResultReq, "下载结果信息不能为空");
        Assert.notNull(downloadResultReq.getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);
        // String concatenation writes a null resultId or fileType as the text "null"; only the
        // command id is checked.
        DownloadRequestClient requestClient = new DownloadRequestClient(
                paramBuilder.getAgentUrl() + API_PREFIX + "/result/download" + "?commandId="
                        + downloadResultReq.getCommandId() + "&resultId=" + downloadResultReq.getResultId()
                        + "&fileType=" + downloadResultReq.getFileType())
                .timeout(paramBuilder.getTimeoutUnit(), paramBuilder.getTimeout());

        return requestClient.getStream();
    }

    /**
     * 下载统计流
     */
    public InputStream downloadStatistic(NodeParamBuilder paramBuilder) {
        checkBaseParams(paramBuilder);
        DownloadStatisticReq downloadStatisticReq = paramBuilder.getDownloadStatisticReq();
        Assert.notNull(downloadStatisticReq, "统计下载参数不能为空");
        Assert.notNull(downloadStatisticReq.getCommandId(), COMMAND_ID_CAN_NOT_BE_NULL);
        // isNotBlank also rejects a suffix made only of whitespace, for example "  ".
        Assert.isTrue(StringUtils.isNotBlank(downloadStatisticReq.getStatisticSuffix()), "统计的后缀参数不能为空");

        String url = paramBuilder.getAgentUrl() + API_PREFIX + "/statistic/download" + "?commandId="
                + downloadStatisticReq.getCommandId() + "&statisticSuffix=" + downloadStatisticReq.getStatisticSuffix();
        DownloadRequestClient requestClient = new DownloadRequestClient(url).timeout(paramBuilder.getTimeoutUnit(),
                paramBuilder.getTimeout());
        return requestClient.getStream();
    }

    /**
     * 上传文件
     */
    public boolean uploadFile(NodeParamBuilder paramBuilder) {
        // checkCommandParams applies here, so an engine must be set; the caller's FileSystemReq
        // loses its stream and the command request's content is replaced as side effects.
        checkCommandParams(paramBuilder);
        CommandReq commandReq = paramBuilder.getCommandReq();
        FileSystemReq fileSystemReq = paramBuilder.getFileSystemReq();
        Assert.notNull(fileSystemReq, "上传文件参数不能为空");
        Assert.notNull(fileSystemReq.getFilesystemUrl(), "上传url不能为空");
        Assert.notNull(fileSystemReq.getDest(), "上传目标路径不能为空");
        InputStream inputStream = fileSystemReq.getInputStream();
        Assert.notNull(inputStream, "输入流不能为空");
        // The stream is detached before serialization so the JSON of fileSystemReq contains only
        // its plain fields; the stream itself travels as the multipart file part.
        fileSystemReq.setInputStream(null);
        commandReq.setCommandContent(JSON.toJSONString(fileSystemReq));
        UploadRequest uploadRequest =
                new UploadRequest("src", "123", inputStream, formatToMap(JSON.parseObject(JSON.toJSONString(commandReq))));
        Response<?> response =
                buildClientBasicParam(new RequestClient(paramBuilder.getAgentUrl() + API_PREFIX + "/upload",
                        paramBuilder.getCredentials()), paramBuilder).upload(uploadRequest);
        return getFromResponse(response, Boolean.class);
    }

    /**
     * json 转成 map
     */
    private Map<String, String> formatToMap(JSONObject json) {
        // Flattens one level only: each top-level key becomes a form field name.
        Map<String, String> map = new HashMap<>();
        // Strings and nulls are kept as they are, any other value uses toString; an Integer 5
        // becomes "5" and a nested JSONObject becomes its JSON text.
        json.forEach((k, v) -> map.put(k, v instanceof String || v == null ? (String) v : v.toString()));
        return map;
    }

    /**
     * 下载文件
     */
    public InputStream downloadFile(NodeParamBuilder paramBuilder) {
        // Copies engine identity and source path into a DownloadFileReq and embeds the full
        // file-system request as JSON in commandContent, then sends it as the download body.
        checkCommandParams(paramBuilder);
        FileSystemReq fileSystemReq = paramBuilder.getFileSystemReq();
        Assert.notNull(fileSystemReq, "下载文件参数不能为空");
        DownloadFileReq downloadFileReq = new DownloadFileReq();
        CommandReq commandReq = paramBuilder.getCommandReq();
        downloadFileReq.setVendor(commandReq.getVendor());
        downloadFileReq.setVendorVersion(commandReq.getVendorVersion());
        downloadFileReq.setEngine(commandReq.getEngine());
        downloadFileReq.setEngineVersion(commandReq.getEngineVersion());
        downloadFileReq.setSrc(fileSystemReq.getSrc());
        // Checked after copying because the engine is read back from downloadFileReq; the source
        // and filesystem URL come straight from fileSystemReq.
        Assert.notNull(downloadFileReq.getEngine(), "下载文件所属引擎不能为空");
        Assert.notNull(fileSystemReq.getSrc(), "下载目标文件不能为空");
        Assert.notNull(fileSystemReq.getFilesystemUrl(), "下载url不能为空");
        downloadFileReq.setCommandContent(JSON.toJSONString(fileSystemReq));

        DownloadRequestClient requestClient = new DownloadRequestClient(
                paramBuilder.getAgentUrl() + API_PREFIX + "/download", JSON.toJSONString(downloadFileReq)).timeout(
                paramBuilder.getTimeoutUnit(), paramBuilder.getTimeout());
        return requestClient.getStream();
    }

    /**
     * Every response is logged at debug level before it is checked; a failed response throws
     * BizException carrying the agent's code and message.
     */
    private <T> T getFromResponse(Response<?> response, Class<T> clazz) {
        LOG.debug("response: {}", response);
        if (!response.isSuccess()) {
            String errMsg =
                    String.format("请求执行代理服务返回错误码[%s]:%s", response.getCode(), response.getMessage());
            throw new BizException("请求错误: " + errMsg);
        }

        // Void.class or a null class skip conversion, so the content is never read and null is
        // returned.
        if (clazz == Void.class || clazz == null) {
            return null;
        }
        return safeTypeConvert(response.getContent(), clazz);
    }

    /**
     * 安全类型转化
     */
    public static <T> T safeTypeConvert(Object obj, Class<T> clazz) {
        // A null content yields null for any target, including primitive wrappers such as Boolean.
        if (obj == null) {
            return null;
        }
        // Content that already has the target type, such as a Boolean for Boolean.class, is cast
        // and returned unchanged.
        if (clazz != null && clazz.isAssignableFrom(obj.getClass())) {
            return clazz.cast(obj);
        } else if (clazz != null &&obj instanceof JSONObject) {
            // A JSONObject is written back to JSON text and parsed into the target bean, so field
            // mapping follows fastjson's rules for clazz.
            obj = JSON.parseObject(((JSONObject) obj).toJSONString(), clazz);
            return clazz.cast(obj);
        } else if (clazz != null && clazz.isEnum()) {
            Assert.notNull(obj,"枚举类返回值不能为null");
            try {
                // Looks up a static valueOf taking the content's runtime class: a String "X" calls
                // valueOf(String). An unknown name surfaces as InvocationTargetException, and an
                // Integer finds no such method; both end in the IllegalArgumentException below.
                return clazz.cast(clazz.getMethod("valueOf", obj.getClass()).invoke(null, obj));
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                String errMsg = String.format("反射获取enum时出错,返回对象类型为：%s ,期待类型为 String.class,错误信息：", obj.getClass().getName());
                LOG.error(errMsg,e);
                throw new IllegalArgumentException(errMsg);
            }
        } else {
            // Any other combination fails; for example the String "true" for Boolean.class is
            // neither assignable, a JSONObject nor an enum target.
            throw new IllegalArgumentException("unable to parse to backend bean");
        }
    }

    /**
     * Same error handling as getFromResponse, but the content array is re-serialized and parsed
     * element by element into clazz.
     */
    private <T> List<T> getListFromResponse(Response<JSONArray> response, Class<T> clazz) {
        LOG.debug("response: {}", response);
        if (!response.isSuccess()) {
            String errMsg =
                    String.format("请求执行代理服务返回错误码[%s]:%s", response.getCode(), response.getMessage());
            throw new BizException("请求错误: " + errMsg);
        }
        return JSON.parseArray(response.getContent().toJSONString(), clazz);
    }


    /**
     * Multipart POST client built on HttpRequest; parts are added with part and the request is
     * completed in post.
     */
    static class MultiPartRequest extends RequestClient {
        HttpRequest httpRequest;

        public MultiPartRequest(String url, Map<String, Object> params) {
            super(url);
            // The third argument asks HttpRequest to encode the assembled URL, with params
            // appended to it as a query string.
            httpRequest = HttpRequest.post(url, params, true);
        }

        public MultiPartRequest part(String name, String fileName, InputStream inputStream) {
            // A null content type leaves the part without an explicit type header.
            httpRequest.part(name, fileName, null, inputStream);
            return this;
        }

        @Override
        public <T> Response<T> post() {
            // Writes an empty body chunk, then code() and body() complete the exchange and read
            // the status and text into a Response.
            httpRequest.send("");
            return Response.buildResult(httpRequest.code(), httpRequest.body());
        }
    }

    /**
     * GET-style download client: sends an optional JSON body, requires status 200 and returns the
     * response as a buffered stream.
     */
    static class DownloadRequestClient extends RequestClient {
        private static final int STATUS_OK = 200;
        /**
         * When null, getStream sends no body or content type.
         */
        private final String jsonParams;
        HttpRequest httpRequest;

        public DownloadRequestClient(String url, Map<String, Object> params) {
            // A null map stays null and produces a request without a body.
            this(url, params == null ? null : JSON.toJSONString(params));
        }

        public DownloadRequestClient(String url, String jsonParams) {
            super(url);
            this.jsonParams = jsonParams;
            // The HttpRequest is created up front with no extra parameters; the third argument
            // asks the library to encode the URL built by the caller.
            httpRequest = HttpRequest.get(url, null, true);
        }

        public DownloadRequestClient(String url) {
            this(url, (String) null);
        }

        public InputStream getStream() {
            // The content type header and the body are only written when JSON parameters exist.
            if (jsonParams != null) {
                httpRequest.header("Content-Type", "application/json");
                httpRequest.send(jsonParams);
            }
            // Only exactly 200 passes; any other status, including other 2xx codes, throws with
            // the response body as message.
            if (httpRequest.code() != STATUS_OK) {
                throw new BizException("请求出错：" + httpRequest.body());
            }
            // The caller owns the returned stream and must read and close it.
            return httpRequest.buffer();
        }

        public DownloadRequestClient timeout(TimeUnit timeUnit, int time) {
            // Same millisecond conversion and int range as the shared timeout setup, applied to this
            // client and to httpRequest, which getStream sends.
            int millis = (int) (timeUnit.toMillis(time));
            setReadTimeOut(millis);
            setConnectTimeOut(millis);
            httpRequest.readTimeout(millis);
            httpRequest.connectTimeout(millis);
            return this;
        }
    }


}
