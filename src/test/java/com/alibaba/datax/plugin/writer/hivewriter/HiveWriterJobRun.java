package com.alibaba.datax.plugin.writer.hivewriter;

import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.datax.core.Engine;
import com.alibaba.datax.plugin.unstructuredstorage.HDFSFileType;
import com.alibaba.datax.plugin.unstructuredstorage.HDFSUtil;
import com.alibaba.datax.plugin.unstructuredstorage.HiveTableConf;
import com.alibaba.datax.plugin.unstructuredstorage.HiveTableConfHolder;
import com.alibaba.datax.plugin.unstructuredstorage.HiveUtil;
import com.alibaba.datax.plugin.unstructuredstorage.MiniHdfs;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * The start command of {@code scripts/hivewriter-job.sh}: runs a HiveWriter job file through the
 * DataX engine stand-in, then prints the rows the written table (or partition) holds, read back
 * from HDFS through HDFSUtil. HDFS is the one the system property {@code fs.defaultFS} names
 * ({@code hdfs://…}), else a one-datanode MiniDFSCluster started here ({@link MiniHdfs}); the
 * HiveServer2 stand-in's catalog is {@code hive.standin.catalog}, else the folder {@code catalog}
 * beside the job file. The tests use the same read-back.
 */
public final class HiveWriterJobRun {

    private HiveWriterJobRun() {
    }

    public static void main(String[] args) throws Exception {
        Path job = Paths.get(args[0]).toAbsolutePath();
        if (System.getProperty("hive.standin.catalog") == null) {
            System.setProperty("hive.standin.catalog", job.resolveSibling("catalog").toString());
        }
        boolean ownHdfs = !System.getProperty("fs.defaultFS", "").startsWith("hdfs://");
        int status = 0;
        try {
            System.out.println("HDFS: " + (ownHdfs ? MiniHdfs.start() + " (MiniDFSCluster)" : System.getProperty("fs.defaultFS")));
            Engine.run(job);
            JSONObject writer = JSON.parseObject(new String(Files.readAllBytes(job), StandardCharsets.UTF_8))
                    .getJSONObject("job").getJSONArray("content").getJSONObject(0).getJSONObject("writer").getJSONObject("parameter");
            String url = HiveUtil.formatHiveUrl(writer.getString("hive2Url"), writer.getString("dbName"));
            HiveTableConf table = HiveTableConfHolder.instance(url, null, (EngineParamMap<String, String>) null, (KerberosReq) null,
                    writer.getString("username"), null).getTableSetting(writer.getString("table"), writer.getString("partition"));
            System.out.println("rows in " + table.getDefaultFs() + table.getLocation() + ":");
            readBack(table.getDefaultFs(), table.getLocation(), table.getFileType(), table.getFieldDelim(),
                    JSON.toJSONString(table.getColumns())).forEach(System.out::println);
        } catch (Exception e) {
            System.out.println("job failed: " + e.getMessage());
            e.printStackTrace();
            status = 1;
        } finally {
            if (ownHdfs) {
                MiniHdfs.stop();
            }
        }
        System.exit(status);
    }

    /**
     * Every row of the files of type under location (file names sorted), each as its values
     * joined by ",". columns is the table's column list as JSON ({@code [{"name":…,"type":…}]}).
     */
    static List<String> readBack(String defaultFs, String location, HDFSFileType type, String fieldDelim, String columns) {
        HDFSUtil util = HDFSUtil.instance(defaultFs, null, null, null, null);
        Configuration conf = Configuration.from("{\"security\":{\"auth\":{\"type\":\"DEFAULT\"}},\"column\":" + columns + "}");
        conf.set("fieldDelimiter", fieldDelim);
        List<String> rows = new ArrayList<>();
        RecordSender sender = new RecordSender() {
            @Override
            public Record createRecord() {
                return new Record();
            }

            @Override
            public void sendToWriter(Record record) {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < record.getColumnNumber(); i++) {
                    values.add(record.getColumn(i).asString());
                }
                rows.add(String.join(",", values));
            }
        };
        for (String file : new TreeSet<>(util.getAllFiles(location, type))) {
            util.startRead(sender, (record, cause, message) -> {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message, cause);
            }, file, util.getInputFormat(type), util.getSerde(type, conf), conf);
        }
        return rows.stream().sorted().collect(Collectors.toList());
    }
}
