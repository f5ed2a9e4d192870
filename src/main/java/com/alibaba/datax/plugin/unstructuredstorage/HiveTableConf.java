/*
 * Mutable bean that gathers one table's name, file-system address, location, delimiters, formats,
 * serde, compression, file type, partition spec and column lists. Each value is set on its own
 * through a constructor, a setter or one of the two add methods. No field is validated, derived
 * from another or kept consistent with another. Instances are shared by reference and have no
 * synchronization.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable holder for one table's metadata. The column lists stay null until first set or added.
 */
public class HiveTableConf {
    /**
     * Set by the one- and two-argument constructors or setTableName; null after the no-argument
     * constructor.
     */
    private String tableName;

    private String defaultFs;

    private String location;

    private String fieldDelim;

    private String lineDelim;

    private String colelctionDelim;

    private String mapkeyDelim;

    private String serializationFormat;

    private String inputFormat;

    private String outputFormat;

    private String serde;

    private String compress;

    /**
     * Keeps the order in which columns were added or supplied; duplicates are not detected.
     */
    private List<ColumnEntry> columns;

    /**
     * Kept apart from columns: an entry added through addPartitionColumn does not appear in
     * columns.
     */
    private List<ColumnEntry> partitionColumns;

    /**
     * Held as one string and never parsed, so it is independent of partitionColumns.
     */
    private String partition;

    /**
     * The only field typed as an enum; every other setting is a plain string.
     */
    private HDFSFileType fileType;

    /**
     * Every field, lists included, starts null here.
     */
    public HiveTableConf(){}

    public HiveTableConf(String tableName){
        this.tableName = tableName;
    }

    /**
     * The partition string is stored unparsed; partitionColumns stays null.
     */
    public HiveTableConf(String tableName, String partition){
        this.tableName = tableName;
        this.partition = partition;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDefaultFs() {
        return defaultFs;
    }

    public void setDefaultFs(String defaultFs) {
        this.defaultFs = defaultFs;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFieldDelim() {
        return fieldDelim;
    }

    public void setFieldDelim(String fieldDelim) {
        this.fieldDelim = fieldDelim;
    }

    public String getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public String getSerde() {
        return serde;
    }

    public void setSerde(String serde) {
        this.serde = serde;
    }

    /**
     * Returns the internal list, not a copy, and it may be null.
     */
    public List<ColumnEntry> getColumns() {
        return columns;
    }

    /**
     * The given list is stored as-is, so later addColumn calls also append to the caller's list.
     */
    public void setColumns(List<ColumnEntry> columns) {
        this.columns = columns;
    }

    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    public String getLineDelim() {
        return lineDelim;
    }

    public void setLineDelim(String lineDelim) {
        this.lineDelim = lineDelim;
    }

    public String getColelctionDelim() {
        return colelctionDelim;
    }

    public void setColelctionDelim(String colelctionDelim) {
        this.colelctionDelim = colelctionDelim;
    }

    public String getMapkeyDelim() {
        return mapkeyDelim;
    }

    public void setMapkeyDelim(String mapkeyDelim) {
        this.mapkeyDelim = mapkeyDelim;
    }

    public String getSerializationFormat() {
        return serializationFormat;
    }

    public void setSerializationFormat(String serializationFormat) {
        this.serializationFormat = serializationFormat;
    }

    public HDFSFileType getFileType() {
        return fileType;
    }

    public void setFileType(HDFSFileType fileType) {
        this.fileType = fileType;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public List<ColumnEntry> getPartitionColumns() {
        return partitionColumns;
    }

    /**
     * Stored as-is like setColumns, so later addPartitionColumn calls also append to the caller's
     * list.
     */
    public void setPartitionColumns(List<ColumnEntry> partitionColumns) {
        this.partitionColumns = partitionColumns;
    }

    /**
     * Creates the list on first use, so a conf built without columns can still collect them.
     */
    public void addColumn(ColumnEntry column){
        if (null == this.columns) {
            this.columns = new ArrayList<>();
        }

        // ArrayList accepts null, so a null entry is stored as given.
        this.columns.add(column);
    }

    /**
     * Same lazy creation as addColumn, but for partition columns.
     */
    public void addPartitionColumn(ColumnEntry column){
        if (null == this.partitionColumns) {
            this.partitionColumns = new ArrayList<>();
        }
        // Entries are kept in call order.
        this.partitionColumns.add(column);
    }
}
