/*
 * Prepares a task's source code before it runs. It decodes the Base64 source, injects an
 * output-property-file path into the Base64 JSON run parameters, and substitutes ${...}
 * placeholders, including signed date offsets such as ${bizDate-3}. Depending on the task type, it
 * downloads resources through a file-system plugin into the exec dir's resources folder and
 * rewrites {name} placeholders to local paths. prepare fixes the order of these steps, and each
 * step reads and rewrites the shared taskDto source, so it sees the edits of the steps before it.
 * Line-prefix comment stripping decides which placeholders count as used, and most failures are
 * written to output before being thrown.
 */
package com.obvono.dipper.spi.plugin.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvono.common.exception.BizException;
import com.obvono.common.util.Base64Util;
import com.obvono.common.util.RegexUtil;
import com.obvono.dipper.dubhe.common.entity.FSKey;
import com.obvono.dipper.dubhe.common.sql.SQLUtil;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.executor.proxy.api.req.FileSystemReq;
import com.obvono.dipper.spi.auto.PluginManager;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.classloader.ThreadContextClassLoader;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.plugin.FileSystemPlugin;
import com.obvono.dipper.spi.plugin.executor.output.ExecuteOutput;
import com.obvono.dipper.spi.util.DateUtils;
import com.obvono.dipper.spi.util.NodePathUtil;
import com.obvono.dipper.spi.util.NodeSystemParmsUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonComponent extends AbstractTaskComponent {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonComponent.class);

    /**
     * Joins the resource directory to a resource name and is the leading character forced onto
     * every remote path.
     */
    private static final String PATH_SEPARATOR = "/";

    /**
     * The separator found in a date parameter value selects the dash pattern; the slash check only
     * runs when no dash is present.
     */
    private static final String SPLIT_PARAMETER_DASH = "-";

    private static final String SPLIT_PARAMETER_SLASH = "/";

    /**
     * Day patterns matched to a bizDate value by its separator: slash, dash or none.
     */
    private static final String DATE_FORMAT_SLASH = "yyyy/MM/dd";

    private static final String DATE_FORMAT_DASH = "yyyy-MM-dd";

    private static final String DATE_FORMAT = "yyyyMMdd";

    /**
     * Month patterns chosen the same way for bizMonth values, by the separator in the value.
     */
    private static final String DATE_MONTH_FORMAT = "yyyyMM";

    private static final String DATE_MONTH_SLASH = "yyyy/MM";

    private static final String DATE_MONTH_DASH = "yyyy-MM";

    /**
     * Keys read from the task's extraConfig JSON to describe the file-system plugin used for
     * downloads.
     */
    private static final String VENDOR = "vendor";

    private static final String VENDOR_VERSION = "vendorVersion";

    private static final String ENGINE = "engine";

    private static final String ENGINE_VERSION = "engineVersion";

    /**
     * @param context  任务上下文
     * @param output   执行输出
     * @param taskDto 任务信息
     */
    public CommonComponent(CommandContext context, ExecuteOutput output, TaskDto taskDto) {
        // The parent keeps these arguments as the context, output and taskDto fields that the
        // methods below read and modify.
        super(context, output, taskDto);
    }

    /**
     * Decoding must come first because comment stripping and placeholder matching work on plain
     * text. initLocalParameter runs before replaceVariableParams so that ${JOB_OUTPUT_PROP_FILE}
     * in the code resolves like any other parameter. It also means the parameter string is
     * normally non-blank when replaceVariableParams reads it.
     */
    @Override
    public void prepare() throws Exception {
        // A source that decodes to blank is rejected before any substitution is tried.
        String decodeSource = Base64Util.decoder(taskDto.getSource());
        if (StringUtils.isBlank(decodeSource)) {
            output.write("代码为空, 请检查!");
            throw new BizException("代码为空, 请检查!");
        }
        // Every later step reads the decoded text from taskDto, not the original encoded value.
        taskDto.setSource(decodeSource);
        initLocalParameter(taskDto);
        replaceVariableParams();

        // Must be non-null, since equalsIgnoreCase is called on it in every branch below.
        String taskType = taskDto.getTaskType();
        // Python和PySpark作业直接下载资源依赖的中的文件.
        if (taskType.equalsIgnoreCase("PYTHON")
                || taskType.equalsIgnoreCase("PYSPARK")) {
            LOGGER.info("作业的插件类型是: {}, 直接下载资源依赖的中的文件.", taskType);

            // Python-type tasks download every declared resource first and then substitute with
            // download=false, so no file is fetched twice. With an empty resource map, both steps
            // are skipped.
            if (MapUtils.isNotEmpty(taskDto.getResourceMap())) {
                downloadResourceMap();
                replaceResourceParams(false);
            }
        } else {
            //如果不是python和pyspark，需要去掉注释后在进行替换
            if (!(taskType.equalsIgnoreCase("HIVE2") || taskType.equalsIgnoreCase("HIVE"))) {
                replaceResourceParams(true);
                LOGGER.debug("任务: {} 进行变量、资源替换后的运行代码内容: \n{}", context.getCommandId(), taskDto.getSource());
            }
        }
        // The stripped source replaces the submitted one.
        if (taskType.equalsIgnoreCase("HIVE") || taskType.equalsIgnoreCase("HIVE2")
                || taskType.equalsIgnoreCase("PRESTO")
                || taskType.equalsIgnoreCase("SPARKSQL")
                || taskType.equalsIgnoreCase("LIBRA")
                || taskType.equalsIgnoreCase("POSTGRESQL")
                || taskType.equalsIgnoreCase("GREENPLUM")
                || taskType.equalsIgnoreCase("MYSQL")) {
            // 此处也需要去掉注释重新赋值下。
            taskDto.setSource(removeAnnotationFromSource(context));
        }

        //替换系统参数
        this.convertSystemParameter();


    }


    /**
     * 用运行参数替换用户代码中使用到的参数。
     * 例如： ${pid}
     */
    private void replaceVariableParams() throws IOException {

        // Matching runs on the comment-stripped text, so a placeholder that appears only in a
        // comment line is not required to be defined. The pattern accepts ${name} with an optional
        // signed integer offset, such as ${pid} or ${bizDate - 1}. Each entry keeps the ${ }
        // wrapper, which the substringBetween below relies on.
        String simplifiedSource = removeAnnotationFromSource(context);
        List<String> matchedKeys = RegexUtil.regexSelectList(simplifiedSource, "\\$\\{(\\w+)\\s*(([\\+\\-])\\s*(\\d+))?\\}");
        LOGGER.info("任务: {} 代码中使用的参数列表: {}", context.getCommandId(), matchedKeys);

        try {
            if (!StringUtils.isBlank(taskDto.getParameter())) {
                // The parameter is Base64-encoded JSON. A decoding IOException is caught below,
                // reported and rethrown.
                JSONObject parameterJson = JSONObject.parseObject(Base64Util.decoder(taskDto.getParameter()));
                LOGGER.info("任务: {} 中定义的运行参数: {} ", context.getCommandId(), parameterJson);
                if (parameterJson.size() > 0) {
                    // 所有的参数是否都已替换。
                    Map<String, Integer> params = new HashMap<>(16);
                    for (String key : parameterJson.keySet()) {
                        params.put(key, 0);
                    }

                    if (!matchedKeys.isEmpty()) {
                        for (String key : matchedKeys) {

                            // 从带有 ${} 中提取出 pid。
                            String extractKey = StringUtils.substringBetween(key, "${", "}");

                            if (StringUtils.isBlank(extractKey)) {
                                continue;
                            }
                            //第一步：处理系统参数
                            boolean systemParamReplaced = replaceSystemParms(key, extractKey, parameterJson, params);
                            if (!systemParamReplaced) {
                                //处理自定义参数
                                if (parameterJson.containsKey(extractKey)) {
                                    // replaceValue swaps every literal occurrence of the full
                                    // placeholder in the unstripped source, so a repeated match
                                    // finds nothing left to replace.
                                    String value = String.valueOf(parameterJson.get(extractKey));
                                    replaceValue(key, value);
                                    params.put(extractKey, 1);
                                } else {
                                    // The first undefined placeholder aborts preparation; later
                                    // ones are not reported.
                                    LOGGER.info("错误, 代码中的参数: {} 未定义在运行参数中, 请添加!", extractKey);
                                    output.write(String.format("错误, 代码中的参数: [%s] 未定义在运行参数中, 请添加!", extractKey));
                                    throw new IllegalArgumentException(String.format("错误, 代码中的参数: [%s] 未定义在运行参数中, 请添加!", extractKey));
                                }
                            }
                        }
                    }

                    // Keys still at 0 are only logged. Removing the used keys changes this locally
                    // parsed object, not the stored parameter string.
                    for (Map.Entry<String, Integer> entry : params.entrySet()) {
                        if (0 == entry.getValue()) {
                            LOGGER.info("提示, 配置的参数: {} 未在运行代码中使用", entry.getKey());
                        } else {
                            parameterJson.remove(entry.getKey());
                        }
                    }
                }

            } else if (!matchedKeys.isEmpty()) {
                // There are placeholders but no parameters at all, so every name is reported.
                // Case-sensitive date forms are collapsed: "${bizDate-1}" is reported as bizDate,
                // while "${bizdate-1}" falls to the last branch and is reported as "bizdate-1".
                List<String> keys = matchedKeys.stream().map(matchedKey -> {
                    if (matchedKey.startsWith("${bizDate")) {
                        return "bizDate";
                    } else if (matchedKey.startsWith("${bizMonth")) {
                        return "bizMonth";
                    } else {
                        return StringUtils.substringBetween(matchedKey, "${", "}");
                    }
                }).collect(Collectors.toList());
                output.write(String.format("错误, 代码中的参数: %s 均未定义在运行参数中.", keys));
                throw new IllegalArgumentException(String.format("错误, 代码中的参数: %s 均未定义在运行参数中.", keys));
            }
        } catch (IOException e) {
            // The raw encoded parameter is echoed to output so the bad value can be seen, and then
            // the error is rethrown.
            output.write("自定义参数Base64解码出错, 内容: " + taskDto.getParameter());
            throw e;
        }
    }

    /**
     * 处理系统运行参数 如： ${bizDate - 1}、${bizdate - 1}
     */
    private boolean replaceSystemParms(String key, String extractKey, JSONObject parameterJson, Map<String, Integer> parms) throws IOException {

        // A system name qualifies only if it occurs inside the key and the key is longer than the
        // name, so "bizDate - 3" qualifies and "bizDate" alone does not. contains is
        // case-sensitive.
        boolean systemParamReplaced = false;
        for (String sp : NodeSystemParmsUtils.getNodeSystemParms()) {
            if (extractKey.contains(sp) && extractKey.length() > sp.length()) {
                // Inner spaces are removed, so the sign check and the offset parse see
                // "bizDate-3".
                extractKey = extractKey.replaceAll(" +", ""); // 空格全部过滤，例如 bizDate - 3 ==> bizDate-3
                extractKey = extractKey.trim(); // 去空格 例如 bizDate-3 ==> bizDate-3
                // Without a sign, the result stays false and the caller looks up the key as a plain
                // custom parameter.
                if (extractKey.contains("+") || extractKey.contains("-")) {
                    systemParamReplaced = true;
                    //获取系统参数的bizDate
                    String value = String.valueOf(parameterJson.get(sp));
                    LOGGER.info("针对dubbo-node的一些系统参数处理：要替换的参数：{} 参数替换值：{}", extractKey, value);
                    //相对及正常的时间处理
                    doSystemParm(sp, extractKey, value, key, parms);
                }
            }
        }
        return systemParamReplaced;
    }


    /**
     * 处理具体的系统参数
     */
    private void doSystemParm(String sp, String extractKey, String value, String key, Map<String, Integer> parms) throws IOException {

        // The source is read once; the rewritten copy is stored back only after a successful
        // shift.
        String source = taskDto.getSource();
        switch (sp) {
            case "bizDate":
            case "bizdate":
                // 相对天数
                String bizDateStr = extractKey.replaceAll(sp, ""); // 获取具体的过滤方式，例如：bizDate-3 ==> -3
                bizDateStr = bizDateStr.replaceAll(" +", ""); // 空格全部过滤
                bizDateStr = bizDateStr.replaceAll(" -", ""); // 过滤 " -"
                int day = Integer.parseInt(bizDateStr.trim());// day=-3
                // Length 8 fits yyyyMMdd, and length 10 fits yyyy-MM-dd or yyyy/MM/dd. Any other
                // length is rejected before any parsing.
                if (value.length() != 8 && value.length() != 10) {
                    String logContent = String.format("错误! %s参数值不正确 参数值:%s, 目前只支持yyyyMMdd,yyyy-MM-dd,yyyy/MM/dd 三种日期形式", sp,value);
                    output.write(logContent);
                    throw new IllegalArgumentException(logContent);
                }
                String newTime = null;
                try {
                    // The pattern is chosen from the separator present in the value, and the
                    // parsed offset is passed as the last argument.
                    if (value.contains(SPLIT_PARAMETER_DASH)) {
                        newTime = DateUtils.operationDate(value, DATE_FORMAT_DASH, 0, 0, day);
                    } else if (value.contains(SPLIT_PARAMETER_SLASH)) {
                        newTime = DateUtils.operationDate(value, DATE_FORMAT_SLASH, 0, 0, day);
                    } else {
                        newTime = DateUtils.operationDate(value, DATE_FORMAT, 0, 0, day);
                    }
                } catch (Exception e) {
                    //转时间出现异常
                    output.write(String.format("错误！%s时间操作异常 参数值：%s", sp, value));
                    throw new IllegalArgumentException(String.format("错误！%s参数值不正确 参数值：%s ", sp, value));
                }
                // A null result is treated like a parse failure, so a shift that produced no date
                // never reaches the source.
                if (null == newTime) {
                    output.write(String.format("错误！%s参数值不正确 参数值：%s", sp, value));
                    throw new IllegalArgumentException(String.format("错误！%s参数值不正确 参数值：%s ", sp, value));
                } else {
                    // Every occurrence of the exact placeholder text is replaced. "${bizDate-1}"
                    // and "${bizDate - 1}" are separate matches, and each is handled in its own
                    // pass.
                    source = source.replace(key, newTime);
                    LOGGER.info("复杂表达式时间替换后：{}", source);
                    taskDto.setSource(source);
                    // Marks the system parameter as used so the caller's final loop does not log
                    // it as unused.
                    parms.put(sp, 1);
                }
                break;
            case "bizMonth":
            case "bizmonth":
                // 相对月数
                String bizMonthStr = extractKey.replaceAll(sp, ""); // 例如：bizMonth-3 ==> -3
                bizMonthStr = bizMonthStr.replaceAll(" +", ""); //空格全部过滤
                bizMonthStr = bizMonthStr.replaceAll(" -", ""); //过滤 " -"
                int month = Integer.parseInt(bizMonthStr.trim()); //获去需改变的月份数 例如bizMonth-3 month = -3
                // Length 6 fits yyyyMM, and length 7 fits yyyy-MM or yyyy/MM.
                if (value.length() != 6 && value.length() != 7) {
                    String logContent=String.format("错误! %s参数值不正确 参数值:%s, 目前只支持yyyyMM,yyyy-MM,yyyy/MM 三种日期形式", sp, value);
                    output.write(logContent);
                    throw new IllegalArgumentException(logContent);
                }
                String newMonthTime;
                try {
                    if (value.contains(SPLIT_PARAMETER_DASH)) {
                        newMonthTime = DateUtils.operationDateMonth(value, DATE_MONTH_DASH, month);
                    } else if (value.contains(SPLIT_PARAMETER_SLASH)) {
                        newMonthTime = DateUtils.operationDateMonth(value, DATE_MONTH_SLASH, month);
                    } else {
                        newMonthTime = DateUtils.operationDateMonth(value, DATE_MONTH_FORMAT, month);
                    }
                } catch (Exception e) {
                    //转时间出现异常
                    output.write(String.format("错误！%s时间操作异常 参数值：%s", sp, value));
                    throw new IllegalArgumentException(String.format("错误！%s参数值不正确 参数值：%s ", sp, value));
                }
                if (null == newMonthTime) {
                    output.write(String.format("错误！%s参数值不正确 参数值：%s", sp, value));
                    throw new IllegalArgumentException(String.format("错误！%s参数值不正确 参数值：%s ", sp, value));
                } else {
                    source = source.replace(key, newMonthTime);
                    LOGGER.info("复杂表达式时间替换后：" + source);
                    taskDto.setSource(source);
                    parms.put(sp, 1);
                }
                break;
            // Other system names are left untouched in the source, and the caller does not look
            // them up as custom parameters.
            default:
                break;
        }

    }


    /**
     * 替换代码中需要使用的资源路径。
     */
    private void replaceResourceParams(boolean download) throws IOException {
        // These types skip resource substitution entirely, including the unused-resource warning
        // at the end.
        String taskType = taskDto.getTaskType();
        boolean noNeedReplaceFlag = "ORACLE".equalsIgnoreCase(taskType)
                || "GREENPLUM".equalsIgnoreCase(taskType) || "LIBRA".equalsIgnoreCase(taskType) || "MYSQL".equalsIgnoreCase(taskType)
                || "DATASYNC".equalsIgnoreCase(taskType);
        if (noNeedReplaceFlag) {
            return;
        }
        // Matches {name} or {name.ext}, such as {udf.jar}. Python format braces match too, which
        // is why Python tasks only warn below.
        Set<String> matchedKeys = RegexUtil.regexSelectSet(removeAnnotationFromSource(context), "\\{[\\w-_\\.]+(.\\w+)?\\}");
        LOGGER.info("任务: {} 代码中使用的资源列表: {}", context.getCommandId(), matchedKeys);

        Map<String, String> resourceMap = taskDto.getResourceMap();
        LOGGER.info("任务: {} 中依赖的资源列表: {}", context.getCommandId(), resourceMap);

        // The same directory is used by downloadResourceMap, so both download paths write into one
        // place.
        String resourceDirPath = context.getExecDir() + "/resources";
        if (!Paths.get(resourceDirPath).toFile().exists()) {
            // The directory is created only when the code references something, so tasks without
            // references leave no empty folder.
            if (!CollectionUtils.isEmpty(matchedKeys) && !new File(resourceDirPath).mkdirs()) {
                LOGGER.warn("创建目录错误, 路径: {}", resourceDirPath);
                throw new IOException("创建目录错误, 路径: " + resourceDirPath);
            }
        }
        if (!matchedKeys.isEmpty()) {
            boolean isPython = "PYTHON".equalsIgnoreCase(taskType)
                    || "PYSPARK".equalsIgnoreCase(taskType);
            // A non-Python task with references but no declared resources fails with the full list
            // of names.
            if (!isPython && (resourceMap == null || resourceMap.isEmpty())) {
                List<String> keys = matchedKeys.stream().map(e -> StringUtils.substringBetween(e, "{", "}")).collect(Collectors.toList());
                output.write(String.format("错误, 代码中的资源: %s 均未定义在资源依赖中.", keys));
                throw new IllegalArgumentException(String.format("错误, 代码中的参数: %s 均未定义在资源依赖中.", keys));
            }
            // For Python, braces may be the language's own syntax, so undeclared references only
            // produce a warning.
            if (isPython && (resourceMap == null || resourceMap.isEmpty())) {
                List<String> keys = matchedKeys.stream().map(e -> StringUtils.substringBetween(e, "{", "}")).collect(Collectors.toList());
                output.write(String.format("警告, 代码中匹配出的资源标识: [%s]未定义在资源依赖中, 请确认是否为资源并添加! " +
                        "因Python参数和平台资源标识格式相同，故自身参数可忽略。", keys));
                return;
            }
            for (String key : matchedKeys) {
                String resourceName = StringUtils.substringBetween(key, "{", "}");
                // resourceMap is non-empty here, because both empty-map cases above have already
                // returned or thrown.
                if (resourceMap.containsKey(resourceName)) {
                    String resourcePath = buildRemotePath(resourceMap.get(resourceName));
                    String localPath = buildLocalPath(resourceDirPath, resourceName);
                    // The download flag is false for Python tasks, whose files were already
                    // fetched by downloadResourceMap.
                    if (download) {
                        downloadResource(resourcePath, localPath, resourceName);
                    }
                    // Subclasses can return false to download a file without rewriting its
                    // placeholder.
                    if (this.isReplaceSourceValue()) {
                        replaceSourceValue(key, localPath);
                    }
                    // Removing the entry leaves only unreferenced resources in the map for the
                    // warning at the end.
                    resourceMap.remove(resourceName);
                } else {
                    if ("PYTHON".equalsIgnoreCase(taskType)
                            || "PYSPARK".equalsIgnoreCase(taskType)) {
                        output.write(String.format("警告, 代码中匹配出的资源标识: [%s]未定义在资源依赖中, 请确认是否为资源并添加! " +
                                "因Python参数和平台资源标识格式相同，故自身参数可忽略。", resourceName));
                        continue;
                    }
                    output.write(String.format("错误, 代码中的资源: [%s] 未定义在资源依赖中, 请添加!", resourceName));
                    throw new IllegalArgumentException(String.format("错误, 代码中的资源: [%s] 未定义在资源依赖中, 请添加!", resourceName));
                }
            }
        }
        // Any leftovers were declared as dependencies but never referenced in the code; they only
        // cause a warning.
        if (MapUtils.isNotEmpty(resourceMap)) {
            output.write(String.format("警告! 资源依赖中的资源: %s 未在代码中使用.", resourceMap.keySet()));
        }
    }

    /**
     * 子类是否替换任务源码的资源路径
     *
     * @return true-替换 false-不需要替换
     */
    protected boolean isReplaceSourceValue() {
        // The default rewrites each {name} placeholder to its local file path.
        return true;
    }

    /**
     * 下载全部资源
     *
     * @throws IOException 下载失败
     */
    private void downloadResourceMap() throws IOException {
        // Creates the directory if it is missing; a failed mkdirs aborts before any download
        // starts.
        String resourceDirPath = context.getExecDir() + "/resources";
        if (!Paths.get(resourceDirPath).toFile().exists() && !new File(resourceDirPath).mkdirs()) {
            LOGGER.warn("创建目录错误, 路径: {}", resourceDirPath);
            throw new IOException("创建目录错误, 路径: " + resourceDirPath);
        }

        Map<String, String> resourceMap = taskDto.getResourceMap();
        taskDto.getResourceEngineApplyPluginInfo();
        LOGGER.info("任务: {} 中依赖的资源列表: {}", context.getCommandId(), resourceMap);

        // Fetches every declared resource, whether or not the code uses it; prepare calls this
        // only when the map is non-empty.
        for (Map.Entry<String, String> entry : resourceMap.entrySet()) {
            String resourceName = entry.getKey();
            String resourcePath = buildRemotePath(resourceMap.get(resourceName));
            String localPath = buildLocalPath(resourceDirPath, resourceName);
            downloadResource(resourcePath, localPath, resourceName);
        }
    }

    /**
     * 下载单个资源
     *
     * @throws IOException 下载失败
     */
    protected void downloadResource(String remotePath, String localPath, String resourceName) throws IOException {
        // The local file is created before the storage key and plugin are checked, so a failure
        // can leave an empty or partial file at localPath.
        try (BufferedOutputStream fileOutput = new BufferedOutputStream(new FileOutputStream(localPath))) {
            FSKey fskey = taskDto.getFsKey();
            if (null == fskey) {
                throw new BizException("下载资源存储地址不能为空");
            }
            // A descriptor parsed from extraConfig takes precedence over the task's resource
            // plugin info. A parse error is only logged, and the resource plugin info is used
            // instead.
            EngineApplyPluginInfo hdfsPlugin = null;
            String extraConfig = taskDto.getExtraConfig();
            if (StringUtils.isNotBlank(extraConfig)) {
                try {
                    JSONObject extraConfigJson = JSON.parseObject(extraConfig);
                    hdfsPlugin = new EngineApplyPluginInfo();
                    hdfsPlugin.setVendor(extraConfigJson.getString(VENDOR));
                    hdfsPlugin.setVendorVersion(extraConfigJson.getString(VENDOR_VERSION));
                    hdfsPlugin.setEngine(extraConfigJson.getString(ENGINE));
                    hdfsPlugin.setEngineVersion(extraConfigJson.getString(ENGINE_VERSION));

                    LOGGER.info("spark作业所需的hdfs插件的信息,厂商:{},厂商版本:{},引擎:{},引擎版本:{}",
                            hdfsPlugin.getVendor(), hdfsPlugin.getVendorVersion(), hdfsPlugin.getEngine(), hdfsPlugin.getEngineVersion());
                } catch (Exception e) {
                    LOGGER.error("字符串:{},json解析失败:{}", extraConfig, e.getMessage());
                }
            }
            // PluginManager resolves the FileSystemPlugin implementation that matches the vendor
            // and engine descriptor.
            FileSystemPlugin storageService = PluginManager.getPlugin((null == hdfsPlugin ? taskDto.getResourceEngineApplyPluginInfo() : hdfsPlugin), FileSystemPlugin.class);
            if (null == storageService) {
                throw new BizException(String.format("插件:%s 未找到", JSON.toJSON(taskDto.getResourceEngineApplyPluginInfo())));
            }
            FileSystemReq fileSystemReq = new FileSystemReq();
            fileSystemReq.setEngineParamMap(taskDto.getEngineParamMap());
            fileSystemReq.setNameNodes(fskey.getNameNodes());
            fileSystemReq.setOutputStream(fileOutput);
            fileSystemReq.setFilesystemUrl(fskey.getFsUrl());
            // High-availability mode is enabled whenever at least one name node is configured.
            fileSystemReq.setIsAddressHa(fskey.getNameNodes() != null && fskey.getNameNodes().length > 0);
            fileSystemReq.setSrc(remotePath);
            fileSystemReq.setKerberosReq(taskDto.getKerberosReq());
            fileSystemReq.setSecurityAuthType(taskDto.getSecurityAuthType());
            // The plugin's own class loader is installed as the thread context loader only for the
            // duration of the download call.
            try (ThreadContextClassLoader classLoaderScope = new ThreadContextClassLoader(storageService.getClass().getClassLoader())) {
                storageService.downloadFile(fileSystemReq);
            }
        } catch (Exception e) {
            LOGGER.warn("任务: {} 从远程目录: {} 下载资源: {} 到本地路径: {} 错误: {}",
                    taskDto.getTaskId(), remotePath, resourceName, localPath, e);
            this.output.write(String.format("下载资源: %s 出错, %s", resourceName, e.getMessage()));
            throw e;
        }
    }

    /**
     * 本地资源路径, 必须位于资源目录之下
     */
    private String buildLocalPath(String resourceDirPath, String resourceName) throws IOException {
        // Both paths are normalized before the containment check. "../x" resolves outside the base
        // and "." resolves to the base itself, so both are rejected, while "a/b" is accepted.
        Path base = Paths.get(resourceDirPath).toAbsolutePath().normalize();
        Path target = base.resolve(resourceName).normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            output.write(String.format("错误, 资源名称不合法: [%s]", resourceName));
            throw new IOException("资源名称不合法: " + resourceName);
        }
        // The path returned is the un-normalized concatenation, so it matches the text written
        // into the source.
        return resourceDirPath + PATH_SEPARATOR + resourceName;
    }

    /**
     * 远程资源路径统一以 / 开头
     */
    private String buildRemotePath(String resourcePath) {
        // trim only affects the test; the value itself is returned untrimmed. "a/b" becomes
        // "/a/b", and "/a/b" is returned unchanged.
        return resourcePath.trim().startsWith(PATH_SEPARATOR) ? resourcePath : (PATH_SEPARATOR + resourcePath);
    }

    /**
     * 进行变量、资源替换前, 先去掉代码里面的注释.
     */
    private String removeAnnotationFromSource(CommandContext context) throws IOException {
        // Code made up only of comment or empty lines fails here, which aborts both parameter and
        // resource matching.
        String removedSource = doRemoveComment(taskDto.getSource(), taskDto.getTaskType());
        LOGGER.debug("任务: {} 去掉注释行后的运行代码内容: \n{}", context.getCommandId(), removedSource);

        if (StringUtils.isBlank(removedSource)) {
            output.write("除注释行外的代码为空, 请检查!");
            throw new BizException("除注释行外的代码为空, 请检查!");
        }
        return removedSource;
    }

    /**
     * 文本内容按行去除注释行.
     */
    protected String doRemoveComment(String source, String taskType) {

        // Splitting only on \n keeps any \r at line ends. Empty lines are dropped, but
        // whitespace-only lines are kept, and each kept line gets a trailing \n.
        String[] lines = source.split("\n");
        StringBuilder resultBuilder = new StringBuilder();
        taskType = taskType.toUpperCase();

        for (String line : lines) {
            if (StringUtils.isNoneEmpty(line)) {
                if (taskType.equalsIgnoreCase("SHELL")
                        || taskType.equalsIgnoreCase("PYSPARK")
                        || taskType.equalsIgnoreCase("PYTHON")) {

                    // Only whole-line comments are removed; a # after code on the same line stays.
                    if (!line.trim().startsWith("#")) {
                        resultBuilder.append(line).append("\n");
                    }

                } else if (taskType.equalsIgnoreCase("DDL")
                        || taskType.equalsIgnoreCase("HIVE")
                        || taskType.equalsIgnoreCase("SPARKSQL")
                        || taskType.equalsIgnoreCase("PRESTO")
                        || taskType.equalsIgnoreCase("HIVE2")
                        || taskType.equalsIgnoreCase("LIBRA")
                        || taskType.equalsIgnoreCase("POSTGRESQL")
                        || taskType.equalsIgnoreCase("GREENPLUM")
                        || taskType.equalsIgnoreCase("MYSQL")) {

                    // Only lines starting with -- are removed; block comments and trailing --
                    // comments stay.
                    if (!line.trim().startsWith("--")) {
                        resultBuilder.append(line).append("\n");
                    }

                } else {
                    // Other task types only lose their empty lines.
                    resultBuilder.append(line).append("\n");
                }
            }

        }
        return resultBuilder.toString();
    }

    /**
     * Replaces every literal occurrence in the full source, including occurrences inside comment
     * lines.
     */
    private void replaceValue(String placeHolder, String newValue) {
        LOGGER.info("replaced param from  {}  to {}", placeHolder, newValue);
        String source = taskDto.getSource();
        source = source.replace(placeHolder, newValue);
        taskDto.setSource(source);
    }

    private void replaceSourceValue(String placeHolder, String newValue) {
        LOGGER.info("replaced param from  {}  to {}", placeHolder, newValue);
        String source = taskDto.getSource();
        String taskType = taskDto.getTaskType();
        // For HIVE2 with a relative exec dir, the path resolved by NodePathUtil is prefixed. For
        // example, "work/1/resources/x" becomes that absolute path plus "/work/1/resources/x".
        if("HIVE2".equalsIgnoreCase(taskType)){
            if(!context.getExecDir().startsWith("/")){
                String absolutePath = NodePathUtil.getContextPath(context.getExecDir());
                newValue = absolutePath+"/"+newValue;
            }
        }
        source = source.replace(placeHolder, newValue);
        taskDto.setSource(source);
    }


    /**
     * 跨库表检查, 目前只记录调试日志
     */
    protected void checkSpanSchema(List<String> executeSqlList) throws Exception {

        // Only writes a debug log; the SQL list itself is not inspected.
        if (CollectionUtils.isNotEmpty(executeSqlList) || context != null) {
            LOGGER.debug("start check SpanSchema");
        }
    }

    /**
     * 在运行参数中写入输出参数文件的路径
     */
    private void initLocalParameter(TaskDto taskDto) {
        // For example, a base dir "/data" and task id 42 give "/data/42/hook/42.transParameter".
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(context.getBaseExecDir()).append("/").append(taskDto.getTaskId()).append("/hook/").append(taskDto.getTaskId()).append(".transParameter");
        // Any error leaves the parameter unchanged without a message; a bad encoding then surfaces
        // in replaceVariableParams.
        try {
            // Existing parameters are kept, and any earlier JOB_OUTPUT_PROP_FILE value is
            // overwritten.
            if (StringUtils.isNotBlank(taskDto.getParameter())) {
                JSONObject jsonObject = JSONObject.parseObject(Base64Util.decoder(taskDto.getParameter()));
                jsonObject.put("JOB_OUTPUT_PROP_FILE", stringBuilder.toString());
                taskDto.setParameter(Base64Util.encoder(jsonObject.toJSONString()));
            } else {
                JSONObject jsonObject = new JSONObject().fluentPut("JOB_OUTPUT_PROP_FILE", stringBuilder.toString());
                taskDto.setParameter(Base64Util.encoder(jsonObject.toJSONString()));
            }
        } catch (Exception e) {
            //解析异常
        }
    }

    /**
     * Without a schema name there is nothing to check.
     */
    private void authorityCheck() throws Exception {
        if (StringUtils.isBlank(taskDto.getSchemaName())){
            return;
        }
        // Only limitSchema equal to 1 triggers the check, which splits the source into statements
        // using the download size. An empty statement list is rejected.
        if (taskDto.getLimitSchema()!=null&&taskDto.getLimitSchema()==1) {
            List<String> executeSqlList = SQLUtil.process(taskDto.getSource(), taskDto.getDownloadSize());

            if (CollectionUtils.isEmpty(executeSqlList)) {
                output.write("错误, 可执行有效代码为空, 请检查!");
                throw new BizException("执行代码为空!");
            }
            if ("system_create_function".equalsIgnoreCase(taskDto.getTaskName())){

            }else if("system_drop_function".equalsIgnoreCase(taskDto.getTaskName())){

            }
        }

    }
}
