/*
 * Builds column entries from JSON, hands each list to DefaultRecordHandler and checks where the
 * row ends up: converted rows land in `sent` through the RecordSender, and failed rows land in
 * `dirty` as the collector's message.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.datax.plugin.unstructuredstorage.reader.UnstructuredStorageReaderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Column entries turned into records: converted rows are sent, rows that do not convert are dirty.
 */
public class DefaultRecordHandlerTest {

    /**
     * Instance fields, so each test starts with empty lists.
     */
    private final List<Record> sent = new ArrayList<>();
    private final List<String> dirty = new ArrayList<>();
    /**
     * The last argument is the null text, a backslash followed by N.
     */
    private final DefaultRecordHandler handler = new DefaultRecordHandler(new RecordSender() {
        @Override
        public Record createRecord() {
            return new Record();
        }

        @Override
        public void sendToWriter(Record record) {
            sent.add(record);
        }
    }, (record, cause, message) -> dirty.add(message), "\\N");

    @Test
    public void entriesBecomeARecordAndABadValueADirtyOne() {
        // The JSON escapes reach the handler as backslash-N, which equals the null text, so the
        // second column becomes null.
        handler.handle(entries("{\"type\":\"bigint\",\"value\":\"7\"},{\"type\":\"string\",\"value\":\"\\\\N\"},"
                + "{\"type\":\"date\",\"value\":\"20240102\",\"format\":\"yyyyMMdd\"},{\"type\":\"boolean\",\"value\":\"true\"},"
                + "{\"type\":\"decimal(10,2)\",\"value\":\"1.25\"}"));
        assertEquals(1, sent.size());
        List<String> values = new ArrayList<>();
        for (int i = 0; i < sent.get(0).getColumnNumber(); i++) {
            values.add(sent.get(0).getColumn(i).asString());
        }
        assertEquals(Arrays.asList("7", null, "2024-01-02 00:00:00", "true", "1.25"), values);

        // "seven" fails the int conversion and "someday" fails yyyyMMdd, so each row goes to dirty
        // and sent stays at one.
        handler.handle(entries("{\"type\":\"string\",\"value\":\"a\"},{\"type\":\"int\",\"value\":\"seven\"}"));
        handler.handle(entries("{\"type\":\"date\",\"value\":\"someday\",\"format\":\"yyyyMMdd\"}"));
        assertEquals(1, sent.size());
        assertEquals(2, dirty.size());

        // A map type throws from handle instead of producing a dirty row.
        assertThrows(DataXException.class, () -> handler.handle(entries("{\"type\":\"map<string,string>\",\"value\":\"{}\"}")));
    }

    /**
     * Wraps the entries in a "column" array so getListColumnEntry can parse them.
     */
    private static List<com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry> entries(String json) {
        return UnstructuredStorageReaderUtil.getListColumnEntry(Configuration.from("{\"column\":[" + json + "]}"), "column");
    }
}
