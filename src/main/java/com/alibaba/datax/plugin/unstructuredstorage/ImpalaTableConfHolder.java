/*
 * Keeps one shared JDBC connection to a HiveServer2 endpoint and uses it to read table metadata
 * and to run DDL against that endpoint. The connection is opened through
 * SecurityActionPerformer.doAs, using the stored security type, Kerberos request and engine
 * parameters. Before each query, checkAndReConnectIfNecessary reopens the connection if it is null
 * or closed, so a call to closeConnection only forces a reconnect on next use. A table's layout is
 * parsed from DESCRIBE FORMATTED or from SHOW CREATE TABLE output into a HiveTableConf: columns,
 * partition columns, filesystem and path, formats and delimiters. Each result is cached until a
 * different table, or for the describe cache a different partition, is requested. The first call
 * to either instance overload fixes the URL, credentials and security context for the life of the
 * class.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;
import com.obvono.common.exception.InnerException;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.security.SecurityActionPerformer;
import com.obvono.dipper.security.entity.SecurityEntity;
import com.google.common.base.Strings;

import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

@SuppressWarnings("ALL")
public class ImpalaTableConfHolder {
    private static Logger LOG = LoggerFactory.getLogger(ImpalaTableConfHolder.class);

    /**
     * Singleton read without a lock in the instance methods, so it is volatile for the
     * double-checked locking to publish a fully built object.
     */
    private static volatile ImpalaTableConfHolder instance;

    private static Pattern locationPattern = Pattern.compile("(hdfs://[^:/]+(:\\d+)?)(/.+)");
    /**
     * One or more identifier=value pairs joined by commas or slashes, such as "dt=2020,hr=01" or
     * "dt=2020/hr=01"; values may hold any character except "=".
     */
    private static Pattern partitionPattern = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*=[^=]+((,|/)[a-zA-Z_][a-zA-Z0-9_]*=[^=]+)*");

    private static final String CREATE_HIVE_CONN_EXCEPTION_MSG = "创建hive连接时发生异常";

    /**
     * Shared by every query method; null after closeConnection until the next reconnect.
     */
    private Connection connection;

    /**
     * Filled on first call to getHadoopDFSConfs and never refreshed afterwards.
     */
    private Map<String, String> hadoopDFSConfs;

    /**
     * Cache of the last DESCRIBE FORMATTED result, matched on both table name and partition.
     */
    private HiveTableConf tableSetting;
    /**
     * Cache of the last SHOW CREATE TABLE result, matched on table name only.
     */
    private HiveTableConf showCreateTableSetting;
    private String hive2Url;
    private String userName;
    private String password;

    /**
     * Security context handed to SecurityActionPerformer on every connect and reconnect.
     */
    private String securityAuthType;
    private KerberosReq kerberosReq;
    private EngineParamMap<String, String> engineParamMap;
    /**
     * Arguments are only used when no instance exists yet; later calls get the first instance
     * whatever they pass. A non-null Kerberos request has its bean properties copied into a fresh
     * KerberosReq so the holder keeps its own object.
     */
    public static ImpalaTableConfHolder instance(String hive2Url, String securityType, EngineParamMap<String, String> engineParamMap, KerberosReq kerberosReq, String userName, String password) {
        if (null == instance) {
            synchronized (ImpalaTableConfHolder.class) {
                if (null == instance) {
                    LOG.info("hiveserver url: {}", hive2Url);
                    if (kerberosReq != null) {
                        KerberosReq useKerberosReq = new KerberosReq();
                        BeanUtils.copyProperties(kerberosReq,useKerberosReq);
                        instance = new ImpalaTableConfHolder(hive2Url,userName,password,securityType,  useKerberosReq,  engineParamMap);
                    } else {
                        instance = new ImpalaTableConfHolder(hive2Url,userName,password,securityType,  kerberosReq,  engineParamMap);
                    }
                }
            }
        }
        return instance;
    }

    public static boolean isPartitionValid(String partitionStr) {
        // Uses find, so a match anywhere in the string is enough; "x dt=1" is also accepted.
        return partitionPattern.matcher(partitionStr).find();
    }

    /**
     * Leaves the security type, Kerberos request and engine parameters null, and connects with
     * null credentials.
     */
    private ImpalaTableConfHolder(String hive2Url) {
        this(hive2Url, null, null);
    }

    private ImpalaTableConfHolder(String hive2Url, String username, String password) {
        this.hive2Url = hive2Url;
        this.userName = username;
        this.password = password;
        // Connects eagerly, so a failed connection makes construction, and therefore instance,
        // throw.
        connection = createConnection();
    }

    private ImpalaTableConfHolder(String hive2Url, String username, String password, String securityAuthType, KerberosReq kerberosReq, EngineParamMap<String, String> engineParamMap) {
        this.hive2Url = hive2Url;
        this.userName = username;
        this.password = password;
        this.securityAuthType = securityAuthType;
        this.kerberosReq = kerberosReq;
        this.engineParamMap = engineParamMap;
        connection = createConnection();
    }

    /**
     * Runs the driver load and getConnection as a PrivilegedAction under the configured security
     * context. A SQLException is logged and rethrown as InnerException; a missing driver class
     * becomes a DataXException.
     */
    private Connection createConnection() {

        PrivilegedAction<Connection> privilegedAction = () -> {
            try {
                // Loads the Hive JDBC driver class so DriverManager can resolve the hive2Url.
                Class.forName("org.apache.hive.jdbc.HiveDriver");

                return DriverManager.getConnection(hive2Url, userName, password);
            } catch (SQLException e) {
                LOG.warn(CREATE_HIVE_CONN_EXCEPTION_MSG, e);

                throw new InnerException(CREATE_HIVE_CONN_EXCEPTION_MSG, e);
            } catch (ClassNotFoundException e) {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
            }
        };
        return (Connection) SecurityActionPerformer.doAs(new SecurityEntity(securityAuthType, kerberosReq, engineParamMap), privilegedAction);
    }

    /**
     * A SQLException from isClosed is treated the same as a closed connection, so any doubt leads
     * to a fresh connection.
     */
    private void checkAndReConnectIfNecessary() {
        boolean needReConnect = false;
        try {
            if (this.connection == null || this.connection.isClosed()) {
                needReConnect = true;
            }
        } catch (SQLException e) {
            LOG.warn("error in checking the connection is closed，reestablish the connection", e);
            needReConnect = true;
        }

        if (needReConnect) {
            LOG.info("reopen connection...");
            connection = createConnection();
        }
    }

    /**
     * Same double-checked singleton as the other overload but with username and password before
     * the security type; both write the one static field, so whichever runs first decides the
     * settings.
     */
    public static ImpalaTableConfHolder instance(String hive2Url, String username, String password, String securityAuthType, KerberosReq kerberosReq, EngineParamMap<String, String> engineParamMap) {
        if (instance == null) {
            synchronized (ImpalaTableConfHolder.class) {
                if (instance == null) {
                    if (kerberosReq != null) {
                        KerberosReq useKerberosReq = new KerberosReq();
                        BeanUtils.copyProperties(kerberosReq,useKerberosReq);
                        instance = new ImpalaTableConfHolder(hive2Url,username,password,securityAuthType,  useKerberosReq,  engineParamMap);
                    } else {
                        instance = new ImpalaTableConfHolder(hive2Url,username,password,securityAuthType,  kerberosReq,  engineParamMap);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Lazy getter; the SET query runs only once per instance.
     */
    public Map<String, String> getHadoopDFSConfs() {
        if (null == hadoopDFSConfs) {
            this.hadoopDFSConfs = initHadoopDFSConfs();
        }
        return hadoopDFSConfs;
    }

    /**
     * An empty or null partition is a no-op; "if not exists" makes repeated calls for the same
     * partition harmless.
     */
    public void createPartition(String table, String partition) {
        if(StringUtils.isEmpty(partition)) {
            return;
        }
        checkAndReConnectIfNecessary();
        // The partition text is turned into a spec by HiveTableConfHolder.getPartitionSpec before
        // being placed inside the parentheses.
        String partitionSql = String.format("alter table %s add if not exists partition (%s)", table, HiveTableConfHolder.getPartitionSpec(partition));
        Statement stmt = null;

        try {
            stmt = connection.createStatement();
            stmt.execute(partitionSql);
        } catch (SQLException e) {
            throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "创建分区出错", e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
            } catch (SQLException e) {
                // A failure while closing the statement is also raised as an error, even when
                // execute succeeded.
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "创建分区出错", e);
            }
        }
    }

    public HiveTableConf getTableSetting(String tableName, String partition) {
        // StringUtils.equals is null-safe, so a null partition matches a cached null partition and
        // reuses it.
        if (null == tableSetting || !StringUtils.equals(tableName, tableSetting.getTableName())
                || !StringUtils.equals(partition, tableSetting.getPartition())) {
            this.tableSetting = initTableConfs(tableName, partition);
        }
        return tableSetting;
    }

    public HiveTableConf getShowCreateTableSetting(String tableName) {
        if (null == showCreateTableSetting || !StringUtils.equals(tableName, showCreateTableSetting.getTableName())) {
            this.showCreateTableSetting = getShowCreateTableConf(tableName);
        }
        return showCreateTableSetting;
    }

    /**
     * The field is nulled in finally, so the next query reconnects even when close itself failed.
     */
    public void closeConnection() {
        try {
            if (null != connection && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            LOG.warn("failed to release connection", e);
        } finally {
            this.connection = null;
        }
    }


    /**
     * Runs SET and reads every column of every row as key=value text, keeping only keys that start
     * with "dfs". "dfs.replication=3" stores key "dfs.replication" with value "3". For "dfs.a=b=c"
     * only "b" is stored, because split yields three parts and only the second becomes the value.
     */
    private synchronized Map<String, String> initHadoopDFSConfs() {
        checkAndReConnectIfNecessary();
        Statement stmt = null;
        ResultSet resultSet = null;

        try {
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery("SET");
            ResultSetMetaData rsm = resultSet.getMetaData();
            int fieldCnt = rsm.getColumnCount();

            Map<String, String> hadoopDFSConfs = new HashMap<String, String>();

            while (resultSet.next()) {
                for (int i = 1; i <= fieldCnt; i++) {
                    String columnValue = resultSet.getString(i);
                    String[] parts = columnValue.split("="); //parts[0]是config key, parts[1]是config value

                    if (parts.length >= 2 && parts[0].startsWith("dfs")) {
                        hadoopDFSConfs.put(parts[0], parts[1]);
                    }
                }
            }

            return hadoopDFSConfs;
        } catch (SQLException e) {
            throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "获取hadoop信息时出错", e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
                if (null != resultSet) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "获取hadoop信息时出错", e);
            }
        }
    }

    /**
     * Walks DESCRIBE FORMATTED rows of name, type and comment. Rows whose name starts with "#" are
     * section headers that set curSegment, and each later row is read according to the current
     * section.
     */
    private synchronized HiveTableConf initTableConfs(String tableName, String partition) {

        checkAndReConnectIfNecessary();

        String sql = getDescribTableSql(tableName, partition);
        Statement stmt = null;
        ResultSet resultSet = null;

        try {
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery(sql);
            resultSet.getMetaData();

            HiveTableConf hiveTableSetting = new HiveTableConf(tableName, partition);
            // Starts in the column section, so rows before the first header are taken as table
            // columns.
            String curSegment = "#column";
            while (resultSet.next()) {
                String colName = resultSet.getString("name");
                String dataType = resultSet.getString("type");
                String comment = resultSet.getString("comment");

                colName = colName == null ? colName : colName.trim();
                dataType = dataType == null ? dataType : dataType.trim();
                comment = comment == null ? comment : comment.trim();

                // Rows that are fully blank are skipped, and so is the "# col_name" label row. The
                // label check runs before the "#" test so the label is not taken as a section
                // header.
                if ((Strings.isNullOrEmpty(colName) && Strings.isNullOrEmpty(dataType) && Strings.isNullOrEmpty(comment)) ||
                        "# col_name".equalsIgnoreCase(colName)) {
                    continue;
                } else if (colName.startsWith("#")) {
                    curSegment = colName;
                    continue;
                }

                // Once any header such as "# Partition Information" appears, rows are no longer
                // added as table columns.
                if (curSegment.equalsIgnoreCase("#column")) {
                    ColumnEntry column = new ColumnEntry();

                    column.setName(colName);
                    column.setType(dataType);

                    hiveTableSetting.addColumn(column);
                }

                if (curSegment.equalsIgnoreCase("# Partition Information")) {
                    ColumnEntry column = new ColumnEntry();

                    column.setName(colName);
                    column.setType(dataType);

                    hiveTableSetting.addPartitionColumn(column);
                }

                // The location value sits in the type column and is split by locationPattern into
                // default filesystem and path. A value that does not match leaves both unset.
                if ((curSegment.equalsIgnoreCase("# Detailed Table Information") || curSegment.equalsIgnoreCase("# Detailed Partition Information")) && "Location:".equalsIgnoreCase(colName)) {
                    Matcher matcher = locationPattern.matcher(dataType);
                    if (matcher.find()) {
                        hiveTableSetting.setDefaultFs(matcher.group(1));
                        hiveTableSetting.setLocation(matcher.group(3));
                    }
                }

                if (curSegment.equalsIgnoreCase("# Storage Information")) {
                    if ("SerDe Library:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setSerde(dataType);
                    }
                    if ("InputFormat:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setInputFormat(dataType);
                        // Both format rows set the file type, so whichever of InputFormat or
                        // OutputFormat comes later in the output decides it.
                        hiveTableSetting.setFileType(HDFSUtil.getFileTypeByFormat(dataType));
                    }
                    if ("OutputFormat:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setOutputFormat(dataType);
                        hiveTableSetting.setFileType(HDFSUtil.getFileTypeByFormat(dataType));
                    }
                    if ("Compressed:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setCompress(dataType);
                    }
                    // Storage parameter rows carry the key in the type column and the value in the
                    // comment column. unescapeJava turns the text backslash-t into a real tab
                    // character.
                    if ("field.delim".equalsIgnoreCase(dataType)) {
                        hiveTableSetting.setFieldDelim(StringEscapeUtils.unescapeJava(comment));
                    }
                    if ("line.delim".equalsIgnoreCase(dataType)) {
                        hiveTableSetting.setLineDelim(StringEscapeUtils.unescapeJava(comment));
                    }
                    if ("colelction.delim".equalsIgnoreCase(dataType)) {
                        hiveTableSetting.setColelctionDelim(StringEscapeUtils.unescapeJava(comment));
                    }
                    if ("mapkey.delim".equalsIgnoreCase(dataType)) {
                        hiveTableSetting.setMapkeyDelim(StringEscapeUtils.unescapeJava(comment));
                    }
                    if ("serialization.format".equalsIgnoreCase(dataType)) {
                        // Stored as read, without unescaping.
                        hiveTableSetting.setSerializationFormat(comment);
                    }
                }

            }
            return hiveTableSetting;

        } catch (SQLException e) {
            throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "获取表" + tableName + "信息时出错", e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
                if (null != resultSet) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "获取表" + tableName + "信息时出错", e);
            }
        }
    }


    /**
     * SHOW CREATE TABLE returns the DDL one line per row in createtab_stmt. Lines starting with a
     * backtick or a single quote hold content, and any other line becomes the current section
     * header. For example, under "CREATE TABLE `db.t`(", the line "`id` int," becomes column id of
     * type int.
     */
    private synchronized HiveTableConf getShowCreateTableConf(String tableName) {
        checkAndReConnectIfNecessary();
        String sql = String.format("show create table %s", tableName);
        Statement stmt = null;
        ResultSet resultSet = null;

        try {
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery(sql);
            HiveTableConf hiveTableSetting = new HiveTableConf(tableName);

            String curSegment = "#column";
            while (resultSet.next()) {
                String value = resultSet.getString("createtab_stmt");
                if (Strings.isNullOrEmpty(value)) {
                    continue;
                }
                value = value.trim();

                // Header lines such as "PARTITIONED BY (" or "LOCATION" never start with a quote,
                // so they only switch the section.
                if (!value.startsWith("`") && !value.startsWith("'")) {
                    curSegment = value;
                    continue;
                }

                if (curSegment.contains("CREATE TABLE") || curSegment.contains("CREATE EXTERNAL TABLE")) {
                    ColumnEntry column = new ColumnEntry();

                    // array[0] is the unquoted name and array[1] the type; words after the type,
                    // such as a COMMENT clause, are ignored.
                    String[] array = replaceLastCommaAndRightBrackets(value).split(" ");
                    column.setName(replaceAntiSingleQuota(array[0]));
                    column.setType(array[1]);

                    hiveTableSetting.addColumn(column);
                }

                if (curSegment.contains("PARTITIONED BY")) {
                    ColumnEntry column = new ColumnEntry();

                    String[] array = replaceLastCommaAndRightBrackets(value).split(" ");
                    column.setName(replaceAntiSingleQuota(array[0]));
                    column.setType(array[1]);
                    hiveTableSetting.addPartitionColumn(column);
                }

                if (curSegment.contains("ROW FORMAT SERDE")) {
                    hiveTableSetting.setSerde(replaceSingleQuota(value));
                }

                if (curSegment.contains("WITH SERDEPROPERTIES")) {
                    // A property line like "'field.delim'=','," splits on "=" into "','," and then
                    // cleans down to ",". Unlike the describe path, no unescapeJava is applied, so
                    // escape text is kept as written.
                    if (value.contains("field.delim")) {
                        String[] array = value.split("=");
                        hiveTableSetting.setFieldDelim(replaceLastCommaAndRightBrackets(array[1]));
                    }
                    if (value.contains("line.delim")) {
                        String[] array = value.split("=");
                        hiveTableSetting.setLineDelim(replaceLastCommaAndRightBrackets(array[1]));
                    }
                    if (value.contains("serialization.format")) {
                        String[] array = value.split("=");
                        hiveTableSetting.setSerializationFormat(replaceLastCommaAndRightBrackets(array[1]));
                    }
                }

                if (curSegment.contains("STORED AS INPUTFORMAT")) {
                    value = replaceSingleQuota(value);
                    hiveTableSetting.setInputFormat(value);
                    hiveTableSetting.setFileType(HDFSUtil.getFileTypeByFormat(value));
                }
                // "STORED AS INPUTFORMAT" does not contain "OUTPUTFORMAT", so the two format
                // branches never fire on the same header.
                if (curSegment.contains("OUTPUTFORMAT")) {
                    value = replaceSingleQuota(value);
                    hiveTableSetting.setOutputFormat(value);
                    hiveTableSetting.setFileType(HDFSUtil.getFileTypeByFormat(value));
                }

                // Needs an exact header of LOCATION; the quoted URI on the following line is then
                // split by locationPattern.
                if (curSegment.equalsIgnoreCase("LOCATION")) {
                    value = replaceSingleQuota(value);
                    Matcher matcher = locationPattern.matcher(value);
                    if (matcher.find()) {
                        hiveTableSetting.setDefaultFs(matcher.group(1));
                        hiveTableSetting.setLocation(matcher.group(3));
                    }
                }
            }
            return hiveTableSetting;

        } catch (SQLException e) {
            throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "获取表" + tableName + "创建信息时出错", e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
                if (null != resultSet) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "获取表" + tableName + "创建信息时出错", e);
            }
        }
    }

    /**
     * With no partition this gives "DESCRIBE FORMATTED t " with a trailing space; otherwise a
     * PARTITION(...) clause built from getPartitionSpec is appended.
     */
    private String getDescribTableSql(String tableName, String partition) {
        String partitionSql = "";
        if (!Strings.isNullOrEmpty(partition)){
            partitionSql = "PARTITION(" + HiveTableConfHolder.getPartitionSpec(partition) + ")";
        }

        return String.format("DESCRIBE FORMATTED %s %s", tableName, partitionSql);
    }

    /**
     * A blank ddl skips everything, including the drop. Otherwise the drop runs first so an
     * existing table of the same name does not block the create, and then the insert runs. Any SQL
     * error throws from execute and stops the remaining steps, so the method returns true whenever
     * it returns.
     */
    public boolean ddl(String ddl, String insert, String drop){
        if(StringUtils.isBlank(ddl)){
            LOG.info("无临时表初始化sql");
            return Boolean.TRUE;
        }
        drop(drop);
        execute(ddl);
        LOG.info("新建临时表成功");
        execute(insert);
        LOG.info("插入数据到临时表成功");
        return Boolean.TRUE;
    }

    public boolean drop(String drop){
        if(StringUtils.isBlank(drop)){
            LOG.debug("无临时表删除sql");
            return Boolean.TRUE;
        }
        // The boolean from execute says whether the first result was a ResultSet, not whether the
        // drop worked. SQL errors are thrown from execute instead of being returned here.
        if(execute(drop)){
            LOG.debug("删除临时表成功");
        }else{
            LOG.debug("删除临时表失败");
        }
        return Boolean.TRUE;
    }

    /**
     * Synchronized with the other query methods, so statements on the shared connection run one at
     * a time per instance.
     */
    private synchronized Boolean execute(String sql) {
        checkAndReConnectIfNecessary();
        Statement stmt = null;
        try {
            LOG.info("准备执行sql :{}", sql);
            stmt = connection.createStatement();
            return stmt.execute(sql);
        } catch (SQLException e) {
            throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "执行自定义sql出错", e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "执行自定义sql出错，无法正常关闭Statement", e);
            }
        }
    }

    /**
     * Removes one trailing comma, or else one trailing ")", but not both, and only when the string
     * is longer than one character; then strips single quotes and backticks. "',')" becomes ",",
     * and a lone "," is kept.
     */
    private static String replaceLastCommaAndRightBrackets(String str) {
        if (str.endsWith(",") && str.length() > 1) {
            str = str.substring(0, str.length() - 1);
        } else if (str.endsWith(")") && str.length() > 1) {
            str = str.substring(0, str.length() - 1);
        }
        return replaceAntiSingleQuota(replaceSingleQuota(str));
    }

    private static String replaceAntiSingleQuota(String str) {
        return str.replaceAll("`", "");
    }

    private static String replaceSingleQuota(String str) {
        return str.replaceAll("'", "");
    }

    public static void main(String[] args) {
        // Prints true, because find accepts z='1' as an identifier=value pair.
        System.out.println(partitionPattern.matcher("z='1'").find());
    }


    /**
     * Runs REFRESH on the whole table when no partition is given, or else on the one partition
     * spec. Unlike createPartition, failures are only logged, so the caller continues.
     */
    public void analyzePartitionStatistics(String table, String partition) {
        checkAndReConnectIfNecessary();
        Statement statement = null;

        String sql;
        if (StringUtils.isEmpty(partition)) {
            // table statics
            sql = String.format("REFRESH %s", table);
        } else {
            // partition statics
            sql = String.format("REFRESH %s PARTITION (%s)", table, HiveTableConfHolder.getPartitionSpec(partition));
        }
        LOG.info("执行分区或表元数据统计信息: {}", sql);

        try {
            statement = connection.createStatement();
            statement.execute(sql);
        } catch (SQLException e) {
            LOG.warn("执行分区或表元数据统计信息出错: {}, 错误信息: {}", sql, ExceptionUtils.getStackTrace(e));
        } finally {
            try {
                if (null != statement) {
                    statement.close();
                }
            } catch (SQLException e) {
                LOG.warn("执行分区或表元数据统计信息完成关闭数据库出错, 错误信息: {}", ExceptionUtils.getStackTrace(e));
            }
        }
    }
}
