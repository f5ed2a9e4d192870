/*
 * Holds engine type names as string constants for the executors, each value spelled exactly like
 * its field name, so callers compare engines as plain strings rather than through an enum.
 */
package com.obvono.dipper.spi.constants;

/**
 * 支持的引擎类型(定义所有执行器的引擎)
 */
public class EngineType {
    /**
     * The private constructor keeps this a static holder that cannot be instantiated.
     */
    private EngineType() {
    }

    /**
     * Values are case-sensitive upper-case strings, so an equals check against a lower-case "hive"
     * does not match HIVE.
     */
    public static final String ROOT = "ROOT";
    /**
     * shell
     */
    public static final String SHELL = "SHELL";

    /**
     * HIVE
     */
    public static final String HIVE = "HIVE";

    /**
     * HIVE2
     */
    public static final String HIVE2 = "HIVE2";

    /**
     * MR
     */
    public static final String MR = "MR";

    /**
     * SPARKSQL
     */
    public static final String SPARKSQL = "SPARKSQL";

    /**
     * SPARK
     */
    public static final String SPARK = "SPARK";

    /**
     * PYSPARK
     */
    public static final String PYSPARK = "PYSPARK";

    /**
     * DATASYNC
     */
    public static final String DATASYNC = "DATASYNC";

    /**
     * DATAX
     */
    public static final String DATAX = "DATAX";

    /**
     * PRESTO
     */
    public static final String PRESTO = "PRESTO";

    /**
     * GREENPLUM
     */
    public static final String GREENPLUM = "GREENPLUM";

    /**
     * FLINK
     */
    public static final String FLINK = "FLINK";

    /**
     * FLINKSQL
     */
    public static final String FLINKSQL = "FLINKSQL";

    /**
     * STREAMDATASYNCVISUAL
     */
    public static final String STREAMDATASYNCVISUAL = "STREAMDATASYNCVISUAL";

    /**
     * MYSQL
     */
    public static final String MYSQL = "MYSQL";

    /**
     * ORACLE
     */
    public static final String ORACLE = "ORACLE";

    /**
     * LIBRA
     */
    public static final String LIBRA = "LIBRA";

    /**
     * POSTGRESQL
     */
    public static final String POSTGRESQL = "POSTGRESQL";

    /**
     * DDL
     */
    public static final String DDL = "DDL";

    /**
     * TensorFlow
     */
    public static final String TENSORFLOW = "TENSORFLOW";

    /**
     * Has no doc comment of its own; its value is the literal PYTHON, like the other fields.
     */
    public static final String PYTHON = "PYTHON";

    /**
     * SECURITY
     */
    public static final String SECURITY = "SECURITY";




}
