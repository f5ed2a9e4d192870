/*
 * Collects configuration keys for the connection, credentials, Kerberos, null handling, the DDL,
 * insert and drop switches, and the HA and queue settings. It also holds the SQL templates and
 * result names that parallel HiveConstant, adjusted to Impala's statements and output.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

public class ImpalaConstant {
    public static final String PARAM_HIVE2_URL = "hive2Url";
    public static final String DB_NAME = "dbName";
    public static final String PARAM_TABLE = "table";
    public static final String PARAM_PARTITION = "partition";
    public static final String PARAM_USER_NAME = "username";
    public static final String PARAM_USER_NAME_CAMEL = "userName";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_HIVE2PRINCIPAL = "hive2principal";
    public static final String PARAM_COLUMN = "column";

    public static final String PARAM_FILE_PATHS = "filePaths";
    public static final String PARAM_KRB5CONF = "krb5conf";
    public static final String PARAM_RPC_PROTECTION ="rpcProtection";
    /**
     * The key text is the same as CommonConstant.PARAM_MODIFY_USERNAME.
     */
    public static final String PARAM_MODIFY_USERNAME = "modifyUserName";

    public static final String PARAM_NULL_MODE = "nullMode";
    public static final String NULL_MODE_EMPTY = "empty";
    public static final String NULL_MODE_NULL = "null";
    public static final String PARAM_DDL = "ddl";
    public static final String PARAM_INSERT = "insert";
    public static final String PARAM_DROP = "drop";

    /**
     * These keys carry the security type, HA flag, engine parameters, engine map and YARN queue,
     * which are the same inputs HiveUtil.formatHiveUrl takes.
     */
    public static final String SECURITY_AUTH_TYPE = "securityAuthType";
    public static final String IS_ADDRESSHA = "isAddressHa";
    public static final String ENGINE_PARAM = "engineParam";
    public static final String ENGINE_PARAM_MAP = "engineParamMap";
    public static final String YARN_QUEUE = "yarnQueue";

    public static final String KERBEROSREQ = "kerberosReq";
    public static final String HDFS_SIMPLE_PROXY_USER = "hdfs.proxy.user";

    /**
     * Impala is reached through the same Hive JDBC driver class as Hive.
     */
    public final static String DRIVER_CLASS_NAME = "org.apache.hive.jdbc.HiveDriver";
    public final static String SQL_COMMAND_SET = "SET";
    /**
     * Unlike HiveConstant, the statement is DESCRIBE rather than DESC, and the table name is not
     * wrapped in backquotes, so the caller must supply any quoting.
     */
    public final static String SQL_COMMAND_DESCRIBE_TABLE = "DESCRIBE FORMATTED %s %s";
    /**
     * Impala DESCRIBE result columns are read as name and type here, in place of Hive's col_name
     * and data_type.
     */
    public final static String SQL_RESULT_KEY_COLNAME = "name";
    public final static String SQL_RESULT_KEY_DATATYPE = "type";
    public final static String SQL_RESULT_KEY_COMMENT = "comment";
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_COLUMN = "#column";
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_PARTITION_COLUMN = "# Partition Information";
    //Detailed Table Information
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_TABLE_DETAIL = "# Detailed Table Information";
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_PARTITION_DETAIL = "# Detailed Partition Information";
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_STORAGE = "# Storage Information";
    /**
     * The table name is left unquoted here as well.
     */
    public final static String SQL_COMMAND_SHOW_CREATE_TABLE = "show create table %s";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_COLUMN_NAME = "createtab_stmt";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_CREATE_TABLE = "CREATE TABLE";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_PARTITIONED_BY = "PARTITIONED BY";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_ROW_FORMAT_SER_DE = "ROW FORMAT SERDE";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_WITH_SER_DE_PROPERTIES = "WITH SERDEPROPERTIES";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_STORED_AS_INPUT_FORMAT = "STORED AS INPUTFORMAT";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_OUTPUT_FORMAT = "OUTPUTFORMAT";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_LOCATION = "LOCATION";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_FIELD_DELIM = "field.delim";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_LINE_DELIM = "line.delim";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_SERIALIZATION_FORMAT = "serialization.format";
    /**
     * As in Hive, IF NOT EXISTS lets the statement succeed when the partition already exists; the
     * table name is unquoted.
     */
    public final static String SQL_RESULT_CREATE_TABLE_PARTITION = "alter table %s add if not exists partition (%s)";
    public final static String SYMBOL_EQUAL = "=";
    public final static String SYMBOL_COMMA = ",";
    public final static String SYMBOL_RIGHT_BRACKET = ")";
    public final static String SYMBOL_ANTI_SINGLE_QUOTA = "`";
    public final static String SYMBOL_SINGLE_QUOTA = "'";
    public final static String EMPTY_STRING = "";
    public final static String WHITE_SPACE = " ";
    public final static String REGEX_RIGHT_BRACKET = "\\)";

    /**
     * Under the ANALYZE names these hold REFRESH statements, which make Impala reload metadata for
     * the whole table or for one partition instead of computing statistics.
     */
    public final static String ANALYZE_TABLE_STATISTICS = "REFRESH %s";
    public final static String ANALYZE_PARTITION_STATISTICS = "REFRESH %s PARTITION (%s)";

}
