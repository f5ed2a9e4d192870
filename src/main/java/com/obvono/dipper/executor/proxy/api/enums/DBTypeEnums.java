/*
 * Lists the data source types, each with a numeric code, a short type name and a display name. The
 * lookups getByType and getByTypeName fall back to OTHER when nothing matches. isEqual accepts a
 * constant, its name or its code as text, and isSupport applies isEqual to several inputs.
 * isJdbcSupported marks the subset of types reached through JDBC.
 */
package com.obvono.dipper.executor.proxy.api.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据源枚举类
 */
public enum DBTypeEnums {
    /**
     * The arguments run in the order code, typeName, enumName. This differs from the field
     * declaration order. Codes skip 23 and 27.
     */
    DSOURCE(-1, "dsource", "dsource服务器"),
    // 其他
    OTHER(0, "other", "其他数据源"),
    // MYSQL数据源
    MYSQL(1, "mysql", "mysql数据源"),
    // Oracle数据源
    ORACLE(2, "oracle", "Oracle数据源"),
    // SQL server数据源
    SQL_SERVER(3, "sqlserver", "SQL Servie数据源"),
    // hive数据源
    HIVE(4, "hive", "Hive数据源"),

    OPEN_TSDB(5, "OpenTSDB", "OpenTSDB数据源"),

    ELASTICSEARCH(6, "elasticsearch", "elasticsearch数据源"),

    KAFKA(7, "kafka", "kafka数据源"),
    // API 数据源
    API(8, "api", "API数据源"),

    FILE(9, "file", "文件数据源"),

    GREEN_PLUM(10, "greenplum", "GreenPlum数据源"),

    POSTGRESQL(11, "postgresql", "Postgresql数据源"),

    ODPS(12, "odps", "odps数据源"),

    MONGODB(13, "mongodb", "mongodb数据源"),

    HBASE(14, "Hbase", "Hbase"),

    OTS(15, "OTS", "OTS"),

    ADS(16, "ads", "ADS"),

    HDFS(17, "hdfs", "HDFS数据源"),

    OSS(18, "oss", "OSS数据源"),

    LIBRA(19, "libra", "Libra数据源"),

    DB2(20, "db2", "DB2数据源"),

    FTP(21, "ftp", "FTP数据源"),

    PHOENIX(22, "phoenix", "PHOENIX数据源"),

    HANA(24, "hana", "Hana数据源"),

    ELK(25, "elk", "Elk数据源"),

    KUDU(26, "kudu", "kudu数据源"),

    TIBERO(28, "tibero", "Tibero数据源"),

    REDIS(29, "redis", "Redis数据源"),

    CARBONTHRIFTSERVER(30, "CarbonThriftServer", "CarbonThriftServer数据源"),

    SOLR(31, "Solr", "Solr数据源"),

    DUBBO(32, "Dubbo", "Dubbo数据源");

    // 枚举名字
    public final String enumName;
    // 类型
    public final int code;
    // 类型名字
    public final String typeName;

    DBTypeEnums(int code, String typeName, String enumName) {
        this.code = code;
        this.enumName = enumName;
        this.typeName = typeName;
    }

    /** 通过类型获取枚举 */
    public static DBTypeEnums getByType(int type) {
        for (DBTypeEnums data : DBTypeEnums.values()) {
            if (type == data.getCode()) {
                return data;
            }
        }
        return DBTypeEnums.OTHER;
    }

    /** 通过类型名称获取枚举 */
    public static DBTypeEnums getByTypeName(String type) {
        for (DBTypeEnums data : DBTypeEnums.values()) {
            if (StringUtils.equalsIgnoreCase(type, data.typeName)) {
                return data;
            }
        }
        return DBTypeEnums.OTHER;
    }

    public int getCode() {
        return code;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getEnumName() {
        return enumName;
    }

    /**
     * Returns true as soon as any argument matches any constant. An empty argument list returns
     * false.
     */
    public static boolean isSupport(Object... types) {
        if (types == null) {
            return false;
        }
        for (Object type : types) {
            for (DBTypeEnums dbTypeEnum : DBTypeEnums.values()) {
                if (dbTypeEnum.isEqual(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by identity, by the constant name or by the code in decimal text, but not by
     * typeName. For example, "sql_server" and "3" both match SQL_SERVER, while "sqlserver" does
     * not.
     */
    public boolean isEqual(Object type) {
        return type != null
                && (this == type
                        || this.name().equalsIgnoreCase(type.toString())
                        || String.valueOf(code).equalsIgnoreCase(type.toString()));
    }

    public boolean isJdbcSupported() {
        return MYSQL == this
                || ORACLE == this
                || SQL_SERVER == this
                || HIVE == this
                || GREEN_PLUM == this
                || POSTGRESQL == this
                || LIBRA == this;
    }
}
