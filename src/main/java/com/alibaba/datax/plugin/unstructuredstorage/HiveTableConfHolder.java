/*
 * Keeps one process-wide Hive JDBC connection and reads table metadata and cluster settings
 * through it. A double-checked singleton opens the connection when it is built, through
 * SecurityActionPerformer. Each query path first calls checkAndReConnectIfNecessary, so a closed
 * or nulled connection is reopened lazily. Table layout comes from two text parsers, one over DESC
 * FORMATTED rows and one over SHOW CREATE TABLE lines; each tracks the current section header and
 * fills a HiveTableConf. Results sit in one-entry caches keyed by table (and partition), and the
 * dfs settings from SET are cached once.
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

public class HiveTableConfHolder {
    private static Logger LOG = LoggerFactory.getLogger(HiveTableConfHolder.class);

    /**
     * Volatile, so the double-checked locking in both instance methods hands other threads a fully
     * constructed holder.
     */
    private static volatile HiveTableConfHolder instance = null;
    private static Pattern locationPattern = Pattern.compile("(hdfs://[^:/]+(:\\d+)?)(/.+)");
    /**
     * One or more name=value pairs joined by a comma or slash; a name starts with a letter or
     * underscore, and a value is any run of characters without an equals sign.
     */
    private static Pattern partitionPattern = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*=[^=]+((,|/)[a-zA-Z_][a-zA-Z0-9_]*=[^=]+)*");

    /**
     * Only the first call in the process builds the holder; later calls return that same instance
     * and ignore all their arguments. The parameter order here (security type, then the map, then
     * the Kerberos request, with credentials last) differs from the other overload.
     */
    public static HiveTableConfHolder instance(String hive2Url,String securityType,EngineParamMap<String, String> engineParamMap,KerberosReq kerberosReq,String userName,String password) {

        if (null == instance) {
            synchronized (HiveTableConfHolder.class) {
                if (null == instance) {
                    LOG.info("hiveserver url: {}", hive2Url);
                    if (kerberosReq!=null){
                        KerberosReq useKerberosReq = new KerberosReq();
                        // Shallow copy into a KerberosReq owned by the holder, so later setter
                        // calls on the caller's object do not reach the stored one.
                        BeanUtils.copyProperties(kerberosReq,useKerberosReq);
                        instance = new HiveTableConfHolder(hive2Url,userName,password,securityType,useKerberosReq,engineParamMap);
                    }else {
                        instance = new HiveTableConfHolder(hive2Url,userName,password,securityType,kerberosReq,engineParamMap);
                    }

                }
            }
        }
        return instance;
    }
    /**
     * 分区表达式是否合法 形如：  a=xxx  a=xxx/b=yyy
     */
    public static boolean isPartitionValid(String partitionStr){
       // find() looks for a match anywhere, so a string that merely contains one pair, such as x
       // a=1, also returns true.
       return partitionPattern.matcher(partitionStr).find();
    }
    private Connection connection;
    /**
     * Filled lazily by getHadoopDFSConfs and reused after that without a refresh.
     */
    private Map<String, String> hadoopDFSConfs;
    /**
     * One-entry cache of the last DESC FORMATTED result; it is replaced whenever the table name or
     * partition changes.
     */
    private HiveTableConf tableSetting;
    /**
     * One-entry cache of the last SHOW CREATE TABLE result, keyed by table name only.
     */
    private HiveTableConf showCreateTableSetting;
    private String hive2Url;
    private String userName;
    private String password;
    private String securityAuthType;
    private KerberosReq kerberosReq;
    private EngineParamMap<String, String> engineParamMap;

    private HiveTableConfHolder(String hive2Url) {
        this(hive2Url,null,null);
    }
    /**
     * Leaves the security type, Kerberos request and engine params null, so createConnection
     * passes nulls into the SecurityEntity.
     */
    private HiveTableConfHolder(String hive2Url,String username,String password) {
        this.hive2Url = hive2Url;
        this.userName = username;
        this.password = password;
        this.connection = createConnection();
    }

    /**
     * Each constructor opens the connection at once, so a failure to connect comes out of
     * instance() as the exception from createConnection.
     */
    private HiveTableConfHolder(String hive2Url,String username,String password,String securityAuthType,KerberosReq kerberosReq,EngineParamMap<String, String> engineParamMap) {
        this.hive2Url = hive2Url;
        this.userName = username;
        this.password = password;
        this.securityAuthType = securityAuthType;
        this.kerberosReq = kerberosReq;
        this.engineParamMap = engineParamMap;
        this.connection = createConnection();
    }
    private Connection createConnection() {
        // Loading the driver and calling DriverManager.getConnection run inside a
        // PrivilegedAction. It goes to SecurityActionPerformer.doAs with the security type,
        // Kerberos request and engine params, and the untyped result is cast back to Connection.
        PrivilegedAction<Connection> privilegedAction = ()-> {
            try {
                Class.forName("org.apache.hive.jdbc.HiveDriver");
                return DriverManager.getConnection(hive2Url, userName, password);
            } catch (SQLException e) {
                // Connection failures are logged and rethrown as InnerException; a missing Hive
                // driver class becomes a DataXException instead.
                LOG.warn(CREATE_HIVE_CONN_EXCEPTION_MSG, e);
                throw new InnerException(CREATE_HIVE_CONN_EXCEPTION_MSG, e);
            } catch (ClassNotFoundException e) {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
            }
        };
        return (Connection) SecurityActionPerformer.doAs(new SecurityEntity(securityAuthType,kerberosReq,engineParamMap),privilegedAction);
    }

    /**
     * Reopens when the connection is null, as after closeConnection, or reports itself closed. If
     * isClosed itself throws, the connection is treated as unusable and reopened as well.
     */
    private void checkAndReConnectIfNecessary(){
        boolean needReConnect = false;
        try {
            if (this.connection == null || this.connection.isClosed()){
                needReConnect = true;
            }
        } catch (SQLException e) {
            LOG.warn("error in checking the connection is closed，reestablish the connection",e);
            needReConnect = true;
        }

        if (needReConnect){
            LOG.info("reopen connection...");
            this.connection = createConnection();
        }
    }

    private static final String CREATE_HIVE_CONN_EXCEPTION_MSG = "创建hive连接时发生异常";

    /**
     * Same singleton logic as the other overload, with the credentials before the security type;
     * whichever overload runs first fixes the settings for the whole process.
     */
    public static HiveTableConfHolder instance(String hive2Url, 
            String username,
            String password,
            String securityAuthType,
            KerberosReq kerberosReq,
            EngineParamMap<String, String> engineParamMap) {
      if(instance == null){
            synchronized (HiveTableConfHolder.class) {
                if(instance == null){
                    if (kerberosReq!=null){
                        KerberosReq useKerberosReq = new KerberosReq();
                        BeanUtils.copyProperties(kerberosReq,useKerberosReq);
                        instance = new HiveTableConfHolder(hive2Url,username,password,securityAuthType,useKerberosReq,engineParamMap);
                    }else {
                        instance = new HiveTableConfHolder(hive2Url,username,password,securityAuthType,kerberosReq,engineParamMap);
                    }

                }
            }
		}
		return instance;

    }

    public Map<String, String> getHadoopDFSConfs() {
        if (null == this.hadoopDFSConfs) {
            this.hadoopDFSConfs = initHadoopDFSConfs();
        }
        return this.hadoopDFSConfs;
    }
    public void createPartition(String table,String partition){
        //当分区不存在时，才生成
        if(StringUtils.isEmpty(partition)){
            // A null or empty partition returns before the connection is even checked.
            return;
        }
        checkAndReConnectIfNecessary();
        // With table t and partition p=1/q=x the statement becomes alter table `t` add if not
        // exists partition (p='1',q='x'). If not exists lets a repeat for an existing partition
        // succeed.
        String partitionSql = String.format("alter table `%s` add if not exists partition (%s)",table,getPartitionSpec(partition));
        Statement stmt = null;
        try {
            stmt = this.connection.createStatement();
            stmt.execute(partitionSql);
        } catch (SQLException e) {
            throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "创建分区出错", e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
            } catch (SQLException e) {
                // A failure while closing the statement is thrown too; if execute had already
                // thrown, this exception replaces that one.
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "创建分区出错", e);
            }
        }
    }
    public HiveTableConf getTableSetting(String tableName, String partition) {
        // Rebuilds only when the table name or partition differs from the cached one (compared
        // null-safe), so alternating between two tables re-runs DESC FORMATTED each time.
        if (null == this.tableSetting || !StringUtils.equals(tableName, this.tableSetting.getTableName())
                || !StringUtils.equals(partition, this.tableSetting.getPartition())) {
            this.tableSetting = this.initTableConfs(tableName, partition);
        }
        return this.tableSetting;
    }

    public HiveTableConf getShowCreateTableSetting(String tableName) {
        // Same single-entry reuse, compared on the table name alone.
        if (null == this.showCreateTableSetting || !StringUtils.equals(tableName, this.showCreateTableSetting.getTableName())) {
            this.showCreateTableSetting = this.getShowCreateTableConf(tableName);
        }
        return this.showCreateTableSetting;
    }

    /**
     * Close errors are only logged. The field is nulled either way, so the next query reopens
     * through checkAndReConnectIfNecessary while the singleton itself stays.
     */
    public void closeConnection() {
        try {
            if (null != this.connection && !this.connection.isClosed()) {
                this.connection.close();
            }
        } catch (SQLException e) {
            LOG.warn("failed to release connection", e);
        } finally {
            this.connection = null;
        }

    }

    /**
     * Runs SET and keeps the entries whose key starts with dfs: a row dfs.replication=3 puts
     * dfs.replication with the value 3. Splitting on the equals sign keeps only the text up to a
     * second one, and a row without an equals sign is dropped.
     */
    private synchronized Map<String, String> initHadoopDFSConfs() {
        checkAndReConnectIfNecessary();
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            stmt = this.connection.createStatement();
            resultSet = stmt.executeQuery("SET");
            ResultSetMetaData rsm = resultSet.getMetaData();
            int fieldCnt = rsm.getColumnCount();
            Map<String, String> hadoopDFSConfs = new HashMap<>();
            while (resultSet.next()) {
                // Each column of each row is parsed the same way, as a single key=value string.
                for (int i = 1; i <= fieldCnt; i++) {
                    String columnValue = resultSet.getString(i);
                    String[] parts = columnValue.split("=");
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
     * Walks DESC FORMATTED output as a small state machine. curSegment holds the last header row
     * (a col_name starting with #), and each data row is routed by that header. Rows before any
     * header are table columns, hence the #column start value.
     */
    private synchronized HiveTableConf initTableConfs(String tableName, String partition) {
        checkAndReConnectIfNecessary();
        String sql = getDescribTableSql(tableName, partition);
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            stmt = this.connection.createStatement();
            resultSet = stmt.executeQuery(sql);
            ResultSetMetaData rsm = resultSet.getMetaData();
            // The table and partition are stored in the result so getTableSetting can compare them
            // as its cache key.
            HiveTableConf hiveTableSetting = new HiveTableConf(tableName, partition);
            String curSegment = "#column";
            while (resultSet.next()) {
                //获取列名 数据类型 注释
                String colName = resultSet.getString("col_name");
                String dataType = resultSet.getString("data_type");
                String comment = resultSet.getString("comment");
                // Trimmed so the exact-text comparisons below match; a null stays null.
                colName = colName==null?colName:colName.trim();
                dataType = dataType==null?dataType:dataType.trim();
                comment = comment==null?comment:comment.trim();
                // Blank separator rows are dropped. The # col_name header is skipped on purpose:
                // it starts with # and would otherwise replace the #column state, so the column
                // rows after it would be lost.
                if ((Strings.isNullOrEmpty(colName) && Strings.isNullOrEmpty(dataType) && Strings.isNullOrEmpty(comment))
                        || "# col_name".equalsIgnoreCase(colName)) {
                    continue;
                }
                // Headers such as # Partition Information or # Storage Information become the new
                // state, and the header row itself carries no data.
                if (colName.startsWith("#")) {//#开头代表不是表列
                    curSegment = colName;
                    continue;
                }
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
                //获取默认文件系统路径
                if ((curSegment.equalsIgnoreCase("# Detailed Table Information")
                        || curSegment.equalsIgnoreCase("# Detailed Partition Information"))
                        && "Location:".equalsIgnoreCase(colName)) {
                    Matcher matcher = HiveTableConfHolder.locationPattern.matcher(dataType);
                    if (matcher.find()) {
                        hiveTableSetting.setDefaultFs(matcher.group(1));
                        hiveTableSetting.setLocation(matcher.group(3));
                    }
                }
                //存储格式等信息
                if (curSegment.equalsIgnoreCase("# Storage Information")) {
                    if ("SerDe Library:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setSerde(dataType);
                    }
                    if ("InputFormat:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setInputFormat(dataType);
                        // Both format rows set fileType, so whichever of them is read later
                        // decides it.
                        hiveTableSetting.setFileType(HDFSUtil.getFileTypeByFormat(dataType));
                    }
                    if ("OutputFormat:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setOutputFormat(dataType);
                        hiveTableSetting.setFileType(HDFSUtil.getFileTypeByFormat(dataType));
                    }
                    if ("Compressed:".equalsIgnoreCase(colName)) {
                        hiveTableSetting.setCompress(dataType);
                    }
                    // Serde parameters hold the key in data_type and the value in comment, and
                    // they are read only inside the storage section. unescapeJava turns text such
                    // as \t into the real tab character.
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
                        // Stored as read, without the unescaping used for the delimiters.
                        hiveTableSetting.setSerializationFormat(comment);
                    }
                }
            }
            return hiveTableSetting;
        } catch (SQLException e) {
            // Query errors become a DataXException that names the table, and so do close errors in
            // the finally block.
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
     * Parses SHOW CREATE TABLE line by line. A line that does not open with a backtick or single
     * quote is a clause header kept in curSegment, and the backticked or quoted lines under it are
     * that clause's entries.
     */
    private synchronized HiveTableConf getShowCreateTableConf(String tableName) {
        checkAndReConnectIfNecessary();
        String sql = String.format("show create table `%s`", tableName);
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            stmt = this.connection.createStatement();
            resultSet = stmt.executeQuery(sql);
            // Only the table name is stored, matching the name-only cache key in
            // getShowCreateTableSetting.
            HiveTableConf hiveTableSetting = new HiveTableConf(tableName);
            String curSegment = "#column";
            while (resultSet.next()) {
                String value = resultSet.getString("createtab_stmt");
                if(Strings.isNullOrEmpty(value)){
                    continue;
                }
                value = value.trim();
                if(!value.startsWith("`") && !value.startsWith("'")){//非列定义语句
                    curSegment = value;
                    continue;
                }
                // Both checks are needed, since CREATE EXTERNAL TABLE does not contain the text
                // CREATE TABLE.
                if (curSegment.contains("CREATE TABLE") || curSegment.contains("CREATE EXTERNAL TABLE")) {
                    ColumnEntry column = new ColumnEntry();
                    // For `id` int, the trailing comma is cut, the backticks are removed and
                    // splitting on spaces gives the name id and the type int. A last column like
                    // `name` string) loses its bracket the same way, and only the first two tokens
                    // are used, so a trailing COMMENT is ignored.
                    String[] array = replaceLastCommaAndRightBrackets(value).split(" ");
                    column.setName(replaceAntiSingleQuota(array[0]));
                    column.setType(array[1]);
                    hiveTableSetting.addColumn(column);
                }
                // Same token parsing, but the entry is stored as a partition column.
                if (curSegment.contains("PARTITIONED BY")) {
                    ColumnEntry column = new ColumnEntry();
                    String[] array = replaceLastCommaAndRightBrackets(value).split(" ");
                    column.setName(replaceAntiSingleQuota(array[0]));
                    column.setType(array[1]);
                    hiveTableSetting.addPartitionColumn(column);
                }
                if (curSegment.contains("ROW FORMAT SERDE")) {
                    // The serde line is the quoted class name; only the quotes are stripped.
                    hiveTableSetting.setSerde(replaceSingleQuota(value));
                }
                if (curSegment.contains("WITH SERDEPROPERTIES")) {
                    // For 'field.delim'=',', splitting on the equals sign gives ',', which loses
                    // its trailing comma and its quotes to become a comma. These values are not
                    // unescaped, unlike in initTableConfs.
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
                // Contains OUTPUTFORMAT matches only that header, because the input header reads
                // STORED AS INPUTFORMAT.
                if (curSegment.contains("OUTPUTFORMAT")) {
                    value = replaceSingleQuota(value);
                    hiveTableSetting.setOutputFormat(value);
                    hiveTableSetting.setFileType(HDFSUtil.getFileTypeByFormat(value));
                }
                // Exact match on the LOCATION header; the quoted URI on the following line is
                // unquoted and split as in initTableConfs.
                if (curSegment.equalsIgnoreCase("LOCATION")) {
                    value = replaceSingleQuota(value);
                    Matcher matcher = HiveTableConfHolder.locationPattern.matcher(value);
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

    private String getDescribTableSql(String tableName, String partition) {
        /**
         * #查看分区
         * DESC FORMATTED &lt;tableName&gt; PARTITION ( part_col1=xxx,part_col2=xxx...)
         * 例子：
         * DESC FORMATTED test PARTITION (name = "xiaoming", class = "cls1")
         */
        String partitionSql = "";
        // Without a partition the SQL ends in a space after the name, as DESC FORMATTED `t` with a
        // space; with a=1 it is DESC FORMATTED `t` PARTITION(a='1').
        if (!Strings.isNullOrEmpty(partition)) {
            partitionSql = "PARTITION(" + getPartitionSpec(partition) + ")";
        }
        return String.format("DESC FORMATTED `%s` %s", tableName, partitionSql);
    }

    /**
     * The partition spec for SQL: parts split on "," or "/", bare values quoted, so a=1/b=x gives
     * a='1',b='x'. ImpalaTableConfHolder uses it too.
     */
    static String getPartitionSpec(String partition) {
        // Each part must contain an equals sign, or kv[1] does not exist and an
        // ArrayIndexOutOfBoundsException is thrown. Text after a second equals sign in a part is
        // dropped, and a value already wrapped as "x" or 'x' is kept as it is.
        String[] parts = partition.split(",|/");
        StringBuilder partitionBuilder = new StringBuilder("");
        String split = "";
        for (String part : parts) {
            String[] kv = part.split("=");
            kv[1] = (kv[1].startsWith("'") || kv[1].startsWith("\""))
                    && (kv[1].endsWith("'") || kv[1].endsWith("\"")) ? kv[1] : ("'" + kv[1] + "'");
            partitionBuilder.append(split).append(kv[0]).append("=").append(kv[1]);
            split = ",";
        }
        return partitionBuilder.toString();
    }





    /**
     * The drop runs before the create so an earlier temporary table is removed first, and the
     * insert then fills the new one. A blank ddl skips every step, including the drop. SQL errors
     * come out of execute as DataXException, so a true return means the steps ran.
     */
    public boolean ddl(String ddl,String insert,String drop) {
        // ddl为空，创建表成功
        if (StringUtils.isBlank(ddl)) {
            LOG.info("无临时表初始化sql");
            return Boolean.TRUE;
        }
        // 如果已有临时表删除
        this.drop(drop);
        // 创建表
        this.execute(ddl);
        LOG.info("新建临时表成功");
        // insert 到表中
        this.execute(insert);
        LOG.info("插入数据到临时表成功");

        return Boolean.TRUE;
    }

    public boolean drop(String drop) {
        if (StringUtils.isBlank(drop)) {
            LOG.debug("无临时表删除sql");
            return Boolean.TRUE;
        }
        // The tested value is JDBC's flag for whether the first result is a ResultSet; SQL errors
        // throw from execute instead of reaching the else branch, and drop returns true either
        // way.
        if (this.execute(drop)) {
            LOG.debug("删除临时表成功");
        } else {
            LOG.debug("删除临时表失败");
        }
        return Boolean.TRUE;
    }


    /**
     * Synchronized on the holder like the init methods, so these calls use the single connection
     * one at a time; errors from execute or close become a DataXException.
     */
    private synchronized Boolean execute(String sql) {
        checkAndReConnectIfNecessary();
        Statement stmt = null;
        try {
            LOG.info("准备执行sql :{}", sql);
            stmt = this.connection.createStatement();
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
     * Removes at most one trailing comma or, failing that, one trailing bracket, then all single
     * quotes and backticks. A one-character value keeps its last character, so a lone ) stays ).
     */
    private static String replaceLastCommaAndRightBrackets(String value) {
        if (value.endsWith(",") && value.length() > 1) {
            value = value.substring(0, value.length()-1);
        } else if (value.endsWith(")") && value.length() > 1) {
            value = value.substring(0, value.length()-1);
        }
        return replaceAntiSingleQuota(replaceSingleQuota(value));
    }


    private static String replaceAntiSingleQuota(String value) {
        return value.replaceAll("`", "");
    }
    private static String replaceSingleQuota(String value) {
        return value.replaceAll("'", "");
    }

    public static void main(String [] args){
        // Prints whether partitionPattern finds a match in the sample z='1'.
        System.out.println(partitionPattern.matcher("z='1'").find());
    }
     /**
     * 执行分区和前提元信息统计
     */
    public void analyzePartitionStatistics(String table,String partition) {
        // Statistics are best effort: SQL errors and close errors are only logged. The table name
        // goes in unquoted, and the spec comes from getPartitionSpec, so a=1 gives ANALYZE TABLE t
        // PARTITION (a='1') COMPUTE STATISTICS.
        checkAndReConnectIfNecessary();
        Statement statement = null;
        String sql;
        if(StringUtils.isEmpty(partition)){
            sql = String.format("ANALYZE TABLE %s COMPUTE STATISTICS",table);
        }else{
            sql = String.format("ANALYZE TABLE %s PARTITION (%s) COMPUTE STATISTICS",table,getPartitionSpec(partition));
        }
        LOG.info("执行分区或表元数据统计信息: {}",sql);
        try {
            statement = this.connection.createStatement();
            statement.execute(sql);
        } catch (SQLException e) {
            LOG.warn("执行分区或表元数据统计信息出错: {}, 错误信息: {}",sql, ExceptionUtils.getStackTrace(e));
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
