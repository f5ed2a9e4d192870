/*
 * Holds the configuration key names that the Hive writer's Job and Task read from the plugin
 * configuration. It also holds the two accepted write-mode values and the secret-properties key
 * that names an HDFS proxy user.
 */
package com.alibaba.datax.plugin.writer.hivewriter;

public class Constant {

    public static final String PARAM_HIVE2_URL = "hive2Url";
    public static final String DB_NAME = "dbName";
    public static final String PARAM_TABLE = "table";

    public static final String PARAM_PARTITION = "partition";

    public static final String PARAM_USER_NAME = "username";

    /**
     * Read only when "username" is absent, as the fallback for the login name.
     */
    public static final String PARAM_USER_NAME_CAMEL = "userName";

    public static final String PARAM_PASSWORD = "password";


    public static final String PARAM_HIVE2PRINCIPAL = "hive2principal";
    public static final String PARAM_KRB5CONF = "krb5conf";
    public static final String PARAM_RPC_PROTECTION = "rpcProtection";

    /**
     * 表的列信息
     */
    public static final String PARAM_COLUMN = "column";

    /**
     * writeMode为append或者replace
     */
    public static final String PARAM_WRITE_MODE = "writeMode";


    /**
     * 是否先写临时目录
     */
    public static final String PARAM_WRITE_TEMP = "writeTemp";
    /**
     * Job.split sets this and the next key in each task's configuration, so users do not supply
     * them. Task joins them as outputDir/outputFile_n.
     */
    public static final String PARAM_OUTPUT_DIR = "outputDir";
    public static final String PARAM_OUTPUT_FILE = "outputFile";

    /**
     * Append is the default when writeMode is missing. Replace is matched case-insensitively and
     * clears the table location before any task writes.
     */
    public static final String WRITE_MODE_APPEND = "append";
    public static final String WRITE_MODE_REPLACE = "replace";

    public static final String PARAM_MODIFY_USERNAME = "modifyUserName";

    public static final String SECURITY_AUTH_TYPE = "securityAuthType";
    public static final String IS_ADDRESSHA = "isAddressHa";
    public static final String ENGINE_PARAM = "engineParam";
    public static final String ENGINE_PARAM_MAP = "engineParamMap";
    public static final String YARN_QUEUE = "yarnQueue";
    public static final String KERBEROSREQ = "kerberosReq";



    /**
     * Looked up in the secret properties, not in the job configuration; when present it overrides
     * modifyUserName.
     */
    public static final String HDFS_SIMPLE_PROXY_USER = "hdfs.proxy.user";
}
