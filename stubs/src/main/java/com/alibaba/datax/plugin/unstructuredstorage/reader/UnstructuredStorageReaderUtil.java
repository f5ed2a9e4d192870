package com.alibaba.datax.plugin.unstructuredstorage.reader;

import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DataX's {@code UnstructuredStorageReaderUtil}; holds only what this project calls.
 */
public final class UnstructuredStorageReaderUtil {

    private UnstructuredStorageReaderUtil() {
    }

    /**
     * The column entries at path, each a JSON object with any of {@code name}, {@code type},
     * {@code value}, {@code index} (a number) and {@code format}, e.g.
     * {@code [{"name":"id","type":"bigint"},{"index":1,"type":"date","format":"yyyyMMdd"}]}.
     * A missing or null list gives an empty list; the list is new on each call and may be
     * changed. An element that is not an object, or an index that is not a number, is a
     * CONFIG_ERROR.
     */
    public static List<ColumnEntry> getListColumnEntry(Configuration configuration, String path) {
        List<Object> items = configuration.getList(path);
        List<ColumnEntry> entries = new ArrayList<>();
        if (items == null) {
            return entries;
        }
        for (Object item : items) {
            if (!(item instanceof JSONObject)) {
                throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR,
                        String.format("Each entry of [%s] must be an object, not [%s]", path, item));
            }
            JSONObject json = (JSONObject) item;
            ColumnEntry entry = new ColumnEntry();
            entry.setName(json.getString("name"));
            entry.setType(json.getString("type"));
            entry.setValue(json.getString("value"));
            entry.format = json.getString("format");
            try {
                entry.index = json.getInteger("index");
            } catch (JSONException | NumberFormatException e) {
                throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR,
                        String.format("The index of [%s] in [%s] must be a number", item, path), e);
            }
            entries.add(entry);
        }
        return entries;
    }
}
