/*
 * Writes records into the HDFS files behind a Hive table. Job.init reads and validates the job
 * configuration, loads table metadata through HiveTableConfHolder, creates the partition if
 * needed, and checks the requested columns against the table. Job.split then clones the
 * configuration once per task, adding the table's delimiters, compression, a shared output
 * directory and a distinct file name. Each Task serializes records through the table's SerDe and
 * output format into its own file, rolling to a new numbered file in afterStreamSync. With
 * writeTemp, files go into a timestamped sibling directory that post moves into the table
 * location. Records that fail conversion mark their file in a shared static set, which destroy
 * deletes if post never completed.
 */
package com.alibaba.datax.plugin.writer.hivewriter;

import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordReceiver;
import com.alibaba.datax.common.spi.Writer;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.datax.common.util.DataxPreconditions;
import com.alibaba.datax.core.util.PropertiesUtils;
import com.alibaba.datax.plugin.unstructuredstorage.AuthType;
import com.alibaba.datax.plugin.unstructuredstorage.HDFSUtil;
import com.alibaba.datax.plugin.unstructuredstorage.HiveTableConf;
import com.alibaba.datax.plugin.unstructuredstorage.HiveTableConfHolder;
import com.alibaba.datax.plugin.unstructuredstorage.HiveUtil;
import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;
import com.alibaba.datax.plugin.unstructuredstorage.reader.UnstructuredStorageReaderUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.util.PasswordUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.serde2.SerDe;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.RecordWriter;
import org.apache.hadoop.mapred.Reporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.alibaba.datax.plugin.writer.hivewriter.Constant.*;

public class HiveWriter extends Writer {
    private static final Logger LOG = LoggerFactory.getLogger(HiveWriter.class);

    /**
     * Loaded once per JVM; supplies the proxy user, the is.analyze.table switch and the properties
     * handed to transportRowRecord.
     */
    static Properties secretProperties;
    /**
     * Paths of task files that received at least one dirty record; Job.destroy deletes them when
     * the job did not complete (Job.post did not run). Being static, Job and Tasks share it only
     * within one JVM.
     */
    static Set<String> tmpFilePaths =Collections.synchronizedSet(new HashSet<>());

    static {
        secretProperties= PropertiesUtils.loadSecretProperties();
    }

    public static class Job extends Writer.Job {
        private Configuration userConfig;

        private String hive2principal;

        private String hive2Url;

        private String dbName;

        //hive的表名
        private String table;

        //hive表的分区字段
        private String partition;

        //写入hive表的那列字段
        private List<ColumnEntry> columns;

        private boolean writeTemp;

        private String writeMode;

        //输出到hdfs的目录
        private String outputDir;

        private String rpcProtection;

        private HiveTableConfHolder hiveTableConfHolder;

        private HDFSUtil hdfsUtil;

        private String modifyUserName;

        private String username;

        private String password;

        private AuthType authType;

        private String securityAuthType;

        private boolean isAddressHa;

        private String engineParam;

        private String engineParamMapStr;

        private String yarnQueue;

        private String kerberosReqStr;

        private KerberosReq kerberosReq;

        private EngineParamMap<String,String> engineParamMap;

        private boolean posted;

        /**
         * beforeQueryHiveSettings must run first because it fills the URL, credentials, table and
         * partition used here. createPartition runs before getTableSetting, so the settings are
         * read after any missing partition exists.
         */
        @Override
        public void init() {
            beforeQueryHiveSettings();
            //映射表结构到实体
            hiveTableConfHolder = HiveTableConfHolder
                    .instance(hive2Url, securityAuthType, engineParamMap, kerberosReq, username, password);
            Map<String, String> hadoopConfs = hiveTableConfHolder.getHadoopDFSConfs();

            //创建不存在的分区
            hiveTableConfHolder.createPartition(table, partition);
            HiveTableConf hiveTableSetting = hiveTableConfHolder.getTableSetting(table, partition);
            afterQueryHiveSettings(hiveTableSetting, hadoopConfs);
            // This HDFSUtil is the one post and destroy use later.
            hdfsUtil = HDFSUtil.instance(hiveTableSetting.getDefaultFs(), hiveTableConfHolder.getHadoopDFSConfs(),
                    kerberosReq, rpcProtection, modifyUserName, securityAuthType, engineParamMap);
            hiveTableConfHolder.closeConnection();
        }

        /**
         * Builds exactly adviceNumber configurations, or an empty list for zero, all sharing one
         * outputDir that is also kept in the field for post and destroy. Because taskNum++
         * compares before incrementing, the first body sees 1. For adviceNumber 3 and prefix
         * DATAX_900_, the files are DATAX_900_1, DATAX_900_2 and DATAX_900_3.
         */
        @Override
        public List<Configuration> split(int adviceNumber) {
            HiveTableConf hiveTableConf = hiveTableConfHolder.getTableSetting(table, partition);
            //解析出hive表的字段信息，生成配置文件，传给每个TASK
            outputDir = hiveTableConf.getLocation();

            if (writeTemp) {
                // Example: location /wh/t becomes /wh/t_temp_123456. It is computed once, so all
                // tasks share the one temporary folder.
                outputDir = outputDir + "_temp_" + System.nanoTime();
            }

            int taskNum = 0;
            List<Configuration> result = new ArrayList<>(adviceNumber);
            String fileNamePrefix = "DATAX_" + System.nanoTime() + "_";
            while (taskNum++ < adviceNumber) {
                // Each clone carries the decrypted password and the normalized column names that
                // init wrote into userConfig.
                Configuration configuration = userConfig.clone();
                configuration.set("fieldDelimiter", hiveTableConf.getFieldDelim());
                configuration.set("colelctionDelimiter", hiveTableConf.getColelctionDelim());
                configuration.set("mapkeyDelimiter", hiveTableConf.getMapkeyDelim());
                configuration.set("compress", hiveTableConf.getCompress());
                configuration.set("outputDir", outputDir);
                configuration.set("outputFile", fileNamePrefix + taskNum);
                result.add(configuration);
            }
            return result;
        }

        /**
         * 查询hive相关的元数据时需要设置的参数
         */
        private void beforeQueryHiveSettings() {
            // Writes back into userConfig the values that task configurations must inherit (proxy
            // user, decrypted password), because split clones it.
            userConfig = super.getPluginJobConf();
            // Read before modifyUserName below, so the proxy user wins over the job value.
            String proxyUser = secretProperties.getProperty(HDFS_SIMPLE_PROXY_USER);
            if(proxyUser!=null){
                // hdfs 配置了使用代理用户
                LOG.info("hdfs 配置了使用代理用户：{}",proxyUser);
                userConfig.set("modifyUserName",proxyUser);
            }
            // "username" wins; "userName" is used only when "username" is absent.
            username = userConfig.getString(PARAM_USER_NAME,userConfig.getString(PARAM_USER_NAME_CAMEL));
            password = userConfig.getString(PARAM_PASSWORD);
            if (StringUtils.isNotEmpty(password)) {
                password = PasswordUtil.decryptPassword(password);
                // Stored decrypted so Task.init, which reads the password without decrypting it,
                // gets the plain value.
                userConfig.set("password",password);
            }
            hive2Url = userConfig.getNecessaryValue(PARAM_HIVE2_URL, ErrorCode.PARAM_MUST);
            dbName = userConfig.getString(DB_NAME);
            securityAuthType = userConfig.getString(SECURITY_AUTH_TYPE);
            isAddressHa = userConfig.getBool(IS_ADDRESSHA);
            engineParam = userConfig.getString(ENGINE_PARAM);
            engineParamMapStr = userConfig.getString(ENGINE_PARAM_MAP);
            // Either value may be absent; the later null checks on engineParamMap allow for that.
            engineParamMap = JSON.parseObject(engineParamMapStr, EngineParamMap.class);
            yarnQueue = userConfig.getString(YARN_QUEUE);
            kerberosReqStr = userConfig.getString(KERBEROSREQ);
            kerberosReq = JSONObject.parseObject(kerberosReqStr, KerberosReq.class);
            // The raw URL is rewritten with the database, auth type, HA flag, engine parameters
            // and queue before any connection is made.
            hive2Url = HiveUtil.formatHiveUrl(hive2Url, dbName, securityAuthType, isAddressHa, engineParamMap, engineParam, yarnQueue);
            table = userConfig.getNecessaryValue(PARAM_TABLE, ErrorCode.PARAM_MUST);
            partition = userConfig.getString(PARAM_PARTITION);
            columns = UnstructuredStorageReaderUtil.getListColumnEntry(userConfig, Constant.PARAM_COLUMN);
            writeTemp = userConfig.getBool(PARAM_WRITE_TEMP, true);
            writeMode = userConfig.getString(PARAM_WRITE_MODE, WRITE_MODE_APPEND);
            hive2principal = userConfig.getString(PARAM_HIVE2PRINCIPAL);
            //获取rpcProtection
            rpcProtection = userConfig.getString(PARAM_RPC_PROTECTION);
            modifyUserName = userConfig.getString(PARAM_MODIFY_USERNAME);
            // An empty column list, or any column without a name or type, fails here, before any
            // connection to Hive.
            DataxPreconditions.checkArgument(!CollectionUtils.isEmpty(columns), "参数columns必须");
            for (ColumnEntry column : columns) {
                DataxPreconditions.checkNotNull(column.getName(), "参数column.name必须");
                DataxPreconditions.checkNotNull(column.getType(), "参数column.type必须");
            }
            if (!StringUtils.isEmpty(partition)) {
                DataxPreconditions.checkArgument(HiveTableConfHolder.isPartitionValid(partition),
                        "分区参数\"%s\"不符合规则", partition);
            }
            // Any non-empty engine map replaces the job's rpcProtection, falling back to
            // "authentication" when the map lacks the key.
            if(engineParamMap!=null && engineParamMap.size()>0){
                rpcProtection = engineParamMap.getStrVar("hadoop.rpc.protection", "authentication");
            }
            //获取认证类型KERBEROS/SIMPLE
            authType = AuthType.enumOf(securityAuthType);
            LOG.info("安全认证类型为：{}",authType);
            //如果是KERBEROS类型获取principal
            if(authType==AuthType.KERBEROS) {
                if(engineParamMap!=null && engineParamMap.size()>0){
                    hive2principal = engineParamMap.getOrDefault("hive.server2.authentication.kerberos.principal","");
                }
            } else {
                // 对于simple的认证，此属性为必填的参数
                System.setProperty("HADOOP_USER_NAME",modifyUserName);
            }
        }

        /**
         * Each requested column must match a table column by name, ignoring case; for example "ID"
         * matches "id" and is renamed "id". The first unmatched column aborts with the table's
         * column list. Null metadata columns count as an empty list, so every request then fails.
         */
        private void afterQueryHiveSettings(HiveTableConf hiveTableConf, Map<String, String> hadoopConfs) {
            LOG.info("根据任务参数获取到hivewriter的meta信息:{}", JSONObject.toJSONString(hiveTableConf));
            List<ColumnEntry> hiveMetaColumns = hiveTableConf.getColumns();
            hiveMetaColumns=null==hiveMetaColumns? Collections.EMPTY_LIST:hiveMetaColumns;
            for (ColumnEntry column : columns) {
                boolean isExist = false;
                for (ColumnEntry metaColumn : hiveMetaColumns) {
                    // Names match case-insensitively; a matched column takes the table's name.
                    if (metaColumn.getName().equalsIgnoreCase(column.getName())) {
                        isExist = true;
                        column.setName(metaColumn.getName());
                        break;
                    }
                }
                DataxPreconditions.checkArgument(isExist, "请求的列%s不存在，表%s的列信息:%s", column.getName(), hiveTableConf.getTableName(), JSONObject.toJSONString(hiveMetaColumns));
            }
            // Written back before split so each task sees the table's spelling of the names.
            userConfig.set(Constant.PARAM_COLUMN, columns);
            // 如果writemode=replace，则清空写入目录
            if (WRITE_MODE_REPLACE.equalsIgnoreCase(writeMode)) {
                LOG.info("根据配置writerMode=replace将清空目录[{}]下的文件", hiveTableConf.getLocation());
                // A separate local HDFSUtil, which shadows the field, clears the location before
                // tasks write.
                HDFSUtil hdfsUtil = HDFSUtil.instance(hiveTableConf.getDefaultFs(), hiveTableConfHolder.getHadoopDFSConfs(),
                        kerberosReq, rpcProtection, modifyUserName, securityAuthType, engineParamMap);
                hdfsUtil.clearDir(hiveTableConf.getLocation());
                LOG.info("成功清空目录[{}]下的文件", hiveTableConf.getLocation());
            }
        }

        /**
         * With writeTemp, the files in the temporary folder move to the table location and the
         * folder is deleted. Statistics are then analyzed unless is.analyze.table is anything but
         * the exact string "true", so "TRUE" disables it. posted is set last, so any exception
         * earlier leaves it false and destroy then runs the dirty-file cleanup.
         */
        @Override
        public void post() {
            super.post();
            //将全部数据写入到正式路径下，并且将临时文件夹的文件删除
            if (writeTemp) {
                HiveTableConf hiveTableConf = hiveTableConfHolder.getTableSetting(table, partition);
                LOG.info("开始重命名文件");
                hdfsUtil.renamePath(this.outputDir, hiveTableConf.getLocation());
                LOG.info("重命名之后，删除临时目录{}", this.outputDir);
                Path path = new Path(outputDir);
                hdfsUtil.deleteDir(path);
                hiveTableConfHolder.closeConnection();
            }
            String isAnalyze = HiveWriter.secretProperties.getProperty("is.analyze.table", "true");
            if (Boolean.TRUE.toString().equals(isAnalyze)) {
                //写完需要重新收集table的统计信息
                hiveTableConfHolder.analyzePartitionStatistics(table, partition);
            }
            hiveTableConfHolder.closeConnection();
            posted = true;
        }

        @Override
        public void destroy() {
            // Dirty files are deleted only if some task recorded one and the job did not complete
            // (post did not run); the file system is closed in every case.
            if(!posted && HiveWriter.tmpFilePaths!=null && HiveWriter.tmpFilePaths.size()>0){
                LOG.info("脏数据检查不通过,删除临时文件列表：{}",HiveWriter.tmpFilePaths);
                // Only files recorded by tasks in this JVM are deleted; with writeTemp the whole
                // temporary folder goes too.
                hdfsUtil.deleteFiles(HiveWriter.tmpFilePaths.toArray(new String[0]));
                if (writeTemp) {
                    LOG.info("脏数据检查不通过,删除临时目录{}",this.outputDir);
                    Path path = new Path(outputDir);
                    hdfsUtil.deleteDir(path);
                }
            }
            hdfsUtil.closeFs();
        }
    }

    /**
     * init reads the cloned configuration, loads table metadata and builds the first file path.
     * startWrite streams every record into that file, and afterStreamSync closes it and opens the
     * next numbered one.
     */
    public static class Task extends Writer.Task {
        //单个task的配置信息
        private Configuration taskConf;
        private List<ColumnEntry> columns;
        //任务的结构对象
        private HiveTableConfHolder hiveTableConfHolder;
        //写入文件信息
        private String outputPath;
        private String tableName;
        private String partition;
        private boolean writeTemp;
        private HiveTableConf hiveTableConf;
        private HDFSUtil hdfsUtil;
        private FileOutputFormat outputFormat;
        private SerDe serde;
        private RecordWriter writer;
        /**
         * Suffix of the current file; it starts at 0 and rises by one on each afterStreamSync.
         */
        private int flushTimes = 0;
        private String principal;
        private String keytab;

        @Override
        public void startWrite(RecordReceiver lineReceiver) {
            // The output format and SerDe come from the table's metadata. The inspector is built
            // for the requested columns only, and taskConf carries the auth type set in init.
            outputFormat = hdfsUtil.getOutputFormat(hiveTableConf.getOutputFormat());
            serde = hdfsUtil.getSerde(hiveTableConf.getSerde(), hiveTableConf.getColumns(), taskConf);
            StructObjectInspector inspector = hdfsUtil.getInspectorFromSerde(serde, columns);
            writer = hdfsUtil.newRecordWriter(outputPath, outputFormat, serde, taskConf);
            try {
                Record rowRecord = null;
                while ((rowRecord = lineReceiver.getFromReader()) != null) {
                    try {
                        // A failed conversion or write does not stop the loop. The record is
                        // reported dirty and this file's path is recorded for deletion by
                        // Job.destroy, while its other rows stay in the file.
                        Object value = hdfsUtil.transportRowRecord(rowRecord, columns, serde, inspector, HiveWriter.secretProperties);
                        writer.write(NullWritable.get(), value);
                    } catch (Exception e) {
                        HiveWriter.tmpFilePaths.add(outputPath);
                        getTaskPluginCollector().collectDirtyRecord(rowRecord, e, "脏数据");
                    }
                }
                writer.close(Reporter.NULL);
                // Setting writer to null keeps the catch block from closing it twice and makes
                // afterStreamSync do nothing afterwards.
                writer = null;
                LOG.info("文件{}写入完成", outputPath);
            } catch (Exception e) {
                // Any other failure closes the writer, keeping a close error as suppressed,
                // deletes the output and rethrows as RUNTIME_ERROR.
                String message = String.format("写文件文件[%s]时发生IO异常,请检查您的网络是否正常！",
                        outputPath);
                try {
                    if (null != writer) {
                        writer.close(Reporter.NULL);
                    }
                } catch (IOException closeError) {
                    e.addSuppressed(closeError);
                }
                Path path = new Path(outputPath);
                // With writeTemp the parent is outputDir, the job's temporary folder; without it
                // outputDir is the table location itself, so only this task's file is deleted.
                hdfsUtil.deleteDir(writeTemp ? path.getParent() : path);
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message, e);
            }
        }

        @Override
        public void init() {
            taskConf = super.getPluginJobConf();
            String securityAuthType = taskConf.getString(SECURITY_AUTH_TYPE);
            AuthType authType = AuthType.enumOf(securityAuthType);
            LOG.info("HiveWriter安全认证类型为：{}",authType);
            // Stores the parsed auth type's enum name under "security.auth.type" in taskConf,
            // which is later passed to getSerde and newRecordWriter.
            taskConf.set("security.auth.type",authType.name());
            String username = taskConf.getString(PARAM_USER_NAME,taskConf.getString(PARAM_USER_NAME_CAMEL));
            String password = taskConf.getString(PARAM_PASSWORD);
            String hive2Url = taskConf.getNecessaryValue(PARAM_HIVE2_URL, ErrorCode.PARAM_MUST);
            String rpcProtection = taskConf.getString(PARAM_RPC_PROTECTION);
            String modifyUserName = taskConf.getString(PARAM_MODIFY_USERNAME);
            //是否高可用连接
            boolean isAddressHa = taskConf.getBool(IS_ADDRESSHA);
            String engineParam = taskConf.getString(ENGINE_PARAM);
            String engineParamMapStr = taskConf.getString(ENGINE_PARAM_MAP);
            EngineParamMap<String,String> engineParamMap = JSON.parseObject(engineParamMapStr, EngineParamMap.class);
            String yarnQueue = taskConf.getString(YARN_QUEUE);
            String kerberosReqStr = taskConf.getString(KERBEROSREQ);
            KerberosReq kerberosReq = JSON.parseObject(kerberosReqStr, KerberosReq.class);
            columns = UnstructuredStorageReaderUtil.getListColumnEntry(taskConf, Constant.PARAM_COLUMN);
            hiveTableConfHolder = HiveTableConfHolder
                    .instance(hive2Url, securityAuthType, engineParamMap, kerberosReq, username, password);
            // Example: outputDir /wh/t_temp_1 and outputFile DATAX_9_2 give
            // /wh/t_temp_1/DATAX_9_2_0. Missing keys default to empty strings, giving "/_0".
            outputPath = taskConf.getString(PARAM_OUTPUT_DIR, "").concat("/")
                    .concat(taskConf.getString(PARAM_OUTPUT_FILE, "") + "_" + flushTimes);
            writeTemp = taskConf.getBool(PARAM_WRITE_TEMP, true);

            //映射表结构到实体
            tableName = taskConf.getNecessaryValue(PARAM_TABLE, ErrorCode.PARAM_MUST);
            partition = taskConf.getString(PARAM_PARTITION);
            // Each task reads the table settings itself rather than receiving them from the Job.
            hiveTableConf = hiveTableConfHolder.getTableSetting(tableName, partition);
            hdfsUtil = HDFSUtil.instance(hiveTableConf.getDefaultFs(), hiveTableConfHolder.getHadoopDFSConfs(),
                    kerberosReq, rpcProtection, modifyUserName, securityAuthType, engineParamMap);
        }

        @Override
        public void destroy() {

        }

        /**
         * Closes the current file and, with writeTemp, calls renamePath from the shared outputDir
         * to the table location, as post does. It then opens the next file, so ..._0 becomes
         * ..._1. An IOException returns -1, and the old writer may already be closed.
         */
        @Override
        public int afterStreamSync(int sendCount) {
            // A null writer means startWrite has not opened a file yet or has already finished, so
            // there is nothing to roll.
            if (null == writer) {
                return 0;
            }

            try {
                writer.close(Reporter.NULL);
                if (writeTemp) {
                    hdfsUtil.renamePath(taskConf.getString(PARAM_OUTPUT_DIR, ""), hiveTableConf.getLocation());
                }
                outputPath = taskConf.getString(PARAM_OUTPUT_DIR, "").concat("/")
                        .concat(taskConf.getString(PARAM_OUTPUT_FILE, "") + "_" + (++flushTimes));
                writer = hdfsUtil.newRecordWriter(outputPath, outputFormat, serde, taskConf);
            } catch (IOException e) {
                LOG.warn("flush hivewriter error", e);
                return -1;
            }
            return 0;
        }
    }
}
