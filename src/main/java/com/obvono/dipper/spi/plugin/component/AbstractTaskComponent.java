/*
 * Base for task components that holds the command context, output sink and task DTO passed in, and
 * offers helpers for the work around a task. Source text is split into executable statements or
 * written to a UTF-8 file, the YARN queue is picked at random from a comma-separated list, Base64
 * system parameters are decoded into a map, and a job name is built from task fields.
 * convertSystemParameter rewrites the DTO's system parameter as JSON, so code reading it
 * afterwards sees JSON, not Base64.
 */
package com.obvono.dipper.spi.plugin.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obvono.common.exception.BizException;
import com.obvono.common.util.Base64Util;
import com.obvono.dipper.dubhe.common.sql.SQLUtil;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.plugin.executor.component.TaskComponent;
import com.obvono.dipper.spi.plugin.executor.output.ExecuteOutput;
import com.obvono.dipper.spi.util.WriterHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务执行组件,实现
 *
 */
public abstract class AbstractTaskComponent implements TaskComponent {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTaskComponent.class);

    protected final CommandContext context;

    protected final ExecuteOutput output;

    protected final TaskDto taskDto;

    public AbstractTaskComponent(CommandContext context, ExecuteOutput output, TaskDto taskDto) {
        this.context = context;
        this.output = output;
        this.taskDto = taskDto;
    }

    protected List<String> checkSource() {
        // check source
        List<String> executeSqlList = SQLUtil.process(taskDto.getSource(), taskDto.getDownloadSize());
        // An empty result is reported to the command log but still returned; the caller decides
        // whether to stop.
        if (executeSqlList.isEmpty()) {
            WriterHelper.write("错误, 可执行有效代码为空, 请检查!", context.getLogWriter(), context.getCommandId());
        }
        return executeSqlList;
    }

    /**
     * 将 source 写入文件
     *
     * @param filePath
     */
    protected void writeSourceToFile(String filePath) throws IOException {
        writeStringToFile(taskDto.getSource(), filePath);
    }

    /**
     * 工具方法
     */
    protected void writeStringToFile(String content, String filePath) throws IOException {
        File file = new File(filePath);
        // filePath needs a directory part, since getParentFile returns null for a bare name;
        // missing directories are created first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream without append replaces any existing file content.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            writer.write(content);
            writer.flush();
        } catch (IOException ex) {
            LOGGER.error("failed to write file of  to {} ,error:{}", filePath, ex);
            // The error is logged, then rethrown so the caller still sees the failure.
            throw ex;
        }
    }

    protected String getRandomQueue() {
        // The set drops duplicates, so "a,b,a" gives two choices; a random index such as 1 then
        // walks the HashSet in its own iteration order, not the listed order.
        Set<String> set = new HashSet<>(Arrays.asList(taskDto.getYarnQueue().split(",")));
        if (set.size() > 1) {
            int index = new Random().nextInt(set.size());
            int i = 0;
            for (String key : set) {
                if (i == index) {
                    // A failed notice is swallowed and does not stop the chosen queue from being
                    // returned.
                    try {
                        output.write(String.format("项目配置队列是: %s, 随机调度到: %s 上执行.", taskDto.getYarnQueue(), key));
                    } catch (IOException ignore) {

                    }
                    return key;
                }
                i++;
            }
        }
        // With fewer than two distinct names the configured string is returned unchanged, e.g.
        // "q1" stays "q1".
        return taskDto.getYarnQueue();
    }

    protected Map<String, String> convertSystemParameter() throws IOException {
        Map<String, String> systemParameterMap = new HashMap<>(16);

        try {
            // Blank or literal "{}" input skips decoding and yields an empty map.
            if (!StringUtils.isBlank(this.taskDto.getSystemParameter()) && !StringUtils.equalsIgnoreCase(taskDto.getSystemParameter(), "{}")) {
                systemParameterMap = JSONObject.parseObject(Base64Util.decoder(taskDto.getSystemParameter()),
                        new TypeReference<Map<String, String>>() {
                        });
                // log system parameter
                LOGGER.info("任务: {} 中定义的系统参数: {} ", this.context.getCommandId(), systemParameterMap);

                // 把base64解码后的内容以JSON形式写回dto
                this.taskDto.setSystemParameter(JSON.toJSONString(systemParameterMap));
            }
        } catch (IOException e) {
            // Decoding errors are echoed to the task output and turned into a BizException.
            this.output.write("自定义系统参数Base64解码出错, 内容: " + e.getMessage());
            throw new BizException("自定义系统参数Base64解码出错, 请检查!");
        }

        return systemParameterMap;
    }

    protected int getSparkMajorVersion() {
        // Defaults to 2 when the engine parameters do not set spark.major.version.
        return taskDto.getEngineParamMap().getIntVar("spark.major.version", 2);
    }

    protected String getJobName() {
        // E.g. task name etl, modify user u1 and id 42 give etl_u1_42.
        return taskDto.getTaskName() + "_" + taskDto.getModifyUserName() + "_" + taskDto.getTaskId();
    }
}
