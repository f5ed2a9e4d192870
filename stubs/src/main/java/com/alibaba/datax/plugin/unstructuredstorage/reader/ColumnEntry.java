package com.alibaba.datax.plugin.unstructuredstorage.reader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for DataX's {@code ColumnEntry}; holds only what this project calls. One entry of a
 * job's {@code column} list: a column's name and type, its position in the source row
 * ({@code index}), a value (a constant, or the row's value), and a date format. Built from the
 * configuration by {@link UnstructuredStorageReaderUtil#getListColumnEntry}.
 */
public class ColumnEntry {

    private String name;

    private String type;

    private String value;

    Integer index;

    String format;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getIndex() {
        return index;
    }

    public String getFormat() {
        return format;
    }

    /**
     * A new parser for {@link #getFormat()}, or null when no format is set.
     */
    @JSONField(serialize = false)
    public DateFormat getDateFormat() {
        return StringUtils.isBlank(format) ? null : new SimpleDateFormat(format);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
