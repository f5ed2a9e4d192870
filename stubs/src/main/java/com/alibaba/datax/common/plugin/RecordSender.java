package com.alibaba.datax.common.plugin;

import com.alibaba.datax.common.element.Record;

/**
 * Stand-in for DataX's {@code RecordSender}; holds only what this project calls. The engine's
 * side that a reader hands rows to: it makes an empty record, the reader fills it and sends it.
 */
public interface RecordSender {

    Record createRecord();

    void sendToWriter(Record record);
}
