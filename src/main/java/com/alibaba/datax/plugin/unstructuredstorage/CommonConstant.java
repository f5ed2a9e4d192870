/*
 * Shared configuration keys and values for security, user handling, character filtering, and the
 * Hive execution engine and queue settings.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

public class CommonConstant {

    public static final String SECURITY_AUTH_TYPE = "security.auth.type";
    public static final String PARAM_MODIFY_USERNAME = "modifyUserName";
    public static final String CHARACTER_FILTER = "character.filter";
    public static final String COLUMN_CHARACTER_FILTER = "column.character.filter";
    public static final String SPECIAL_CHARACTER_VALUE = "special.character.value";
    public static final String HIVE_SERVER2_PRINCIPAL = "hive.server2.authentication.kerberos.principal";
    public static final String HIVE_EXECUTE_ENGINE = "hive.execution.engine";

    /**
     * HiveUtil compares the configured execution engine with this value to choose between the
     * MapReduce and Tez queue keys below.
     */
    public static final String HIVE_EXECUTE_ENGINE_MR = "mr";

    public static final String HIVE_QUEUE_PARAM_MR = "mapreduce.job.queuename";
    public static final String HIVE_QUEUE_PARAM_TEZ = "tez.queue.name";

}
