/*
 * Callback interface that receives a collection of ColumnEntry values to process.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;

import java.util.Collection;

public interface RecordHandler {
    void handle(Collection<ColumnEntry> columnEntries);
}
