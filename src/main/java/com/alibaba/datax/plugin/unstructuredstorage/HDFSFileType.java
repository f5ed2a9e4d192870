/*
 * Enumerates the HDFS file formats the plugin distinguishes.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

public enum HDFSFileType {
    CSV,
    TEXT,
    ORC,
    RC,
    SEQ,
    PARQUET,
    //二进制的文件格式
    AVRO;
}
