package com.alibaba.datax.common.plugin;

import com.alibaba.datax.common.element.Record;

/**
 * Stand-in for DataX's {@code TaskPluginCollector}; holds only what this project calls. The
 * engine's side that a task reports dirty records to: rows it could not read or write.
 */
public interface TaskPluginCollector {

    /**
     * Reports dirtyRecord as dirty, with the failure (may be null) and a message.
     */
    void collectDirtyRecord(Record dirtyRecord, Throwable cause, String message);

    /**
     * Reports dirtyRecord as dirty with a message and no failure.
     */
    default void collectDirtyRecord(Record dirtyRecord, String message) {
        collectDirtyRecord(dirtyRecord, null, message);
    }
}
