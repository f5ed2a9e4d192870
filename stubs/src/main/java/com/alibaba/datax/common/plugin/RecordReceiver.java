package com.alibaba.datax.common.plugin;

import com.alibaba.datax.common.element.Record;

/**
 * Stand-in for DataX's {@code RecordReceiver}; holds only what this project calls. The engine's
 * side that a writer takes rows from.
 */
public interface RecordReceiver {

    /**
     * The next record, or null once every record has been taken.
     */
    Record getFromReader();
}
