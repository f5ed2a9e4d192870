/*
 * Lists the HDFS file formats and matches text to them by constant name, ignoring case.
 */
package com.obvono.dipper.executor.proxy.api.enums;

/**
 * hdfs 文件类型
 */
public enum HdfsFileTypeEnums {
    // 文本文件
    TEXT,
    // csv文件
    CSV,
    // orc
    ORC,
    // Rcfile
    RC,
    // parquet文件
    PARQUET,
    // avro文件
    ARVO,
    // Sequence文件
    SEQUENCE,
    // excel文件类型
    EXCEL;

    public boolean isEqual(String param) {
        return this.name().equalsIgnoreCase(param);
    }

    /**
     * Unlike DBTypeEnums, an unmatched or null input returns null here, so callers must check for
     * it.
     */
    public static HdfsFileTypeEnums get(String param) {
        for (HdfsFileTypeEnums hEnum : HdfsFileTypeEnums.values()) {
            if (hEnum.name().equalsIgnoreCase(param)) {
                return hEnum;
            }
        }
        return null;
    }
}
