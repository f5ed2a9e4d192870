/*
 * Catalogs task kinds, each with a numeric index, a code, a name and an alias. get looks a type up
 * by index and fromCode looks it up by code, ignoring case. Both scan the constants in declaration
 * order and return null when nothing matches. A fixed set decides which types isYarnTask accepts,
 * and getEngineType sorts each type into an EngineType category.
 */
package com.obvono.dipper.dubhe.common.constant;

import com.google.common.collect.Sets;

import java.util.Set;

public enum TaskType {
    ROOT(0, "Root", "Root Node", "Root"),
    SHELL(1, "Shell", "Linux bash/sh", "Shell"),
    HIVE(2, "HiveOld", "HiveOld", "HiveOld"),
    MR(3, "MR", "Hadoop MR", "MapReduce"),
    SPARKSQL(4, "SparkSQL", "SparkSQL", "SparkSQL"),
    SPARK(5, "Spark", "Spark Jar", "Spark"),
    DFS(6, "DFS", "Data Flow Service", "DFS"),
    DATAX(7, "DataX", "Data Sync", "DATAX"),
    PYSPARK(8, "PySpark", "Python Spark", "PySpark"),
    PRESTO(9, "Presto", "Presto", "Presto"),
    GREENPLUM(10, "Greenplum", "Greenplum", "Greenplum"),
    PYTHON(11, "Python", "Python", "Python"),
    HIVE2(12, "Hive", "Hive", "Hive"),
    DATASYNC(13, "DataSync", "DataSync", "数据同步"),
    FLINK(14, "Flink", "Flink", "Flink"),
    FLINKSQL(15, "FlinkSql", "FlinkSql", "FlinkSql"),
    DDL(16, "DDL", "DDL", "DDL"),
    XQL(17, "XQL", "XQL", "XQL"),
    MYSQL(18, "Mysql", "MySQL", "MySQL"),
    LIBRA(19, "LibrA", "LibrA", "LibrA"),
    ORACLE(20, "Oracle", "Oracle", "Oracle"),
    POSTGRESQL(21, "Root", "Root Node", "Root"),
    SPARK_STREAMING(22, "SparkStreaming", "SparkStreaming", "SparkStreaming(Python)"),
    TENSORFLOW(23, "Tensorflow", "Tensorflow", "Tensorflow"),
    HBASE(24, "HBase", "HBase", "HBase"),
    STREAM_DATASYNC(25, "StreamDataSync", "StreamDataSync", "实时数据同步"),
    STORM(26, "Storm", "Storm", "Storm"),
    IMPALA(27, "Impala", "Impala", "Impala"),
    PERL(28, "Perl", "Perl", "Perl"),
    PHOENIX(29, "Phoenix", "Phoenix", "Phoenix"),
    SQL_SERVER(30, "SqlServer", "SqlServer", "SqlServer"),
    PPAS(31, "PPAS", "PPAS", "PPAS"),
    AI_COMMON(32, "AiCommon", "AiCommon", "AiCommon"),
    HANA(33, "Hana", "Hana", "Hana"),
    ELK(34, "Root", "Root Node", "Root"),
    UST_DATASYNC(35, "UnstructuredDataSync", "UnstructuredDataSync", "非结构化数据同步"),
    STRUCTURE_STREAMING(36, "StructuredStreaming", "StructuredStreaming", "StructuredStreaming"),
    STRUCTURE_STREAMING_SQL(37, "StructuredStreamingSQL", "StructuredStreamingSQL", "StructuredStreamingSQL"),
    STREAM_DATASYNC_VISUAL(38, "VisualStreamDataSync", "VisualStreamDataSync", "可视化实时同步"),
    SPARK_STREAMING_JAVA(39, "SparkStreamingJava", "SparkStreamingJava", "SparkStreamingJava"),
    FLINK_SQL_JOIN(40, "FlinkSqlJoin", "FlinkSqlJoin", "FlinkSqlJoin"),
    ALL_DATA_SYNC(41, "AllDataSync", "AllDataSync", "AllDataSync"),
    ;
    /**
     * Filled once in the static block, which runs after all the enum constants exist. Being
     * immutable, the set cannot change at run time.
     */
    private static Set<TaskType> yarnTaskSets;

    static {
        yarnTaskSets = Sets.immutableEnumSet(HIVE, MR, SPARKSQL, SPARK, PYSPARK, SPARK_STREAMING, HIVE2,
                FLINKSQL, XQL, FLINK, AI_COMMON, STRUCTURE_STREAMING, STRUCTURE_STREAMING_SQL, SPARK_STREAMING_JAVA, FLINK_SQL_JOIN);
    }


    private int index;
    private String code;
    /**
     * This field is separate from Enum.name(), which still returns the identifier: "HIVE2", not
     * "Hive".
     */
    private String name;
    private String alias;

    /**
     * Reached only through the this(index) call in the four-argument constructor.
     */
    TaskType(int index) {
        this.index = index;
    }

    TaskType(int index, String code, String name, String alias) {
        this(index);
        this.code = code;
        this.name = name;
        this.alias = alias;
    }

    public int getIndex() {
        return index;
    }

    public String getCode() {
        return code;
    }

    /**
     * Indexes run from 0 to 41 with no repeats, so each value in that range maps to exactly one
     * type, and any other value returns null.
     */
    public static TaskType get(int index) {
        for (TaskType taskType : TaskType.values()) {
            if (taskType.getIndex() == index)
                return taskType;
        }
        return null;
    }

    /**
     * Matches ignoring case, so "hive" returns HIVE2, whose code is Hive, and not HIVE, whose code
     * is HiveOld. The scan stops at the first hit, so "root" returns ROOT even though POSTGRESQL
     * and ELK carry the same code. A null code matches nothing.
     */
    public static TaskType fromCode(String taskCode){
        for(TaskType t:TaskType.values()){
            if(t.getCode().equalsIgnoreCase(taskCode))
                return t;
        }
        return null;
    }

    /**
     * True only for the fifteen types in yarnTaskSets. DATAX, STORM and SHELL, for example, give
     * false.
     */
    public static boolean isYarnTask(TaskType taskType) {
        return yarnTaskSets.contains(taskType);
    }


    public EngineType getEngineType(){
        // Every index is unique, so this lookup returns this same constant, and the exception
        // below is not reached for any declared type.
        TaskType taskType = TaskType.get(this.index);
        if(taskType==null)
            throw new IllegalArgumentException("no correspond taskType found to the index-"+this.index);
        switch (taskType){
            case HIVE:
            case SPARK:
            case SPARKSQL:
            case PYSPARK:
            case FLINKSQL:
            case FLINK:
            case FLINK_SQL_JOIN:
            case STORM:
            case DATAX:
            case MR:
            case XQL:
            case HIVE2:
            case GREENPLUM:
            case MYSQL:
            case IMPALA:
            case LIBRA:
            case POSTGRESQL:
            case ORACLE:
            case TENSORFLOW:
            case SPARK_STREAMING:
            case SPARK_STREAMING_JAVA:
            case SQL_SERVER:
            case PPAS:
            case AI_COMMON:
            case HANA:
            case ELK:
            case UST_DATASYNC:
            case STRUCTURE_STREAMING:
            case STRUCTURE_STREAMING_SQL:
                // Streaming types such as FLINK, STORM and SPARK_STREAMING also land here, and no
                // type returns REAL_TIME.
                return EngineType.OFFLINE;
            case PRESTO:
                return EngineType.AD_HOC;
            default:
                // Covers the rest, e.g. ROOT, SHELL, DFS, PYTHON, DATASYNC, DDL, HBASE, PERL,
                // PHOENIX and the stream sync types.
                return EngineType.DEFAULT;
        }

    }

}
