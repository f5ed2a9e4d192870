/*
 * Builds one DataX record per call from a collection of column entries: each entry's configured
 * type string is mapped through HDFSUtil to an inner type, and its string value is converted to
 * the matching column class. Columns are added in iteration order, and the record goes to the
 * sender only after the loop ends. Any conversion exception is rewrapped with the value and target
 * type, and the partially filled record is passed with that message to the collector.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import com.alibaba.datax.common.element.BoolColumn;
import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.DateColumn;
import com.alibaba.datax.common.element.DoubleColumn;
import com.alibaba.datax.common.element.LongColumn;
import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;
import com.alibaba.datax.plugin.unstructuredstorage.reader.UnstructuredStorageReaderErrorCode;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns one row of column entries into a Record and sends it. Conversion failures become dirty
 * records; an unsupported column type stops the task.
 */
public class DefaultRecordHandler implements RecordHandler {

    /**
     * Used twice per row: createRecord before the loop, sendToWriter after it.
     */
    private RecordSender recordSender;
    /**
     * Receives each row whose conversion failed, paired with the exception message as the reason.
     */
    private TaskPluginCollector taskPluginCollector;
    private String nullFormat;

    /**
     * Stores the three collaborators as given; nothing is checked or copied here.
     */
    public DefaultRecordHandler(RecordSender recordSender, TaskPluginCollector taskPluginCollector,
                                String nullFormat) {
        this.recordSender = recordSender;
        this.taskPluginCollector = taskPluginCollector;
        this.nullFormat = nullFormat;
    }

    @Override
    public void handle(Collection<ColumnEntry> rowDatas) {
        // Created before the loop so that a dirty record can carry the columns converted before
        // the failure.
        Record record = recordSender.createRecord();
        try {
            // The collection's iteration order becomes the record's column order; an empty
            // collection still sends a record with no columns.
            for (ColumnEntry columnConfig : rowDatas) {
                String columnType = columnConfig.getType();
                Integer columnIndex = columnConfig.getIndex();
                String columnConst = columnConfig.getValue();
                String columnName = columnConfig.getName();
                String columnValue = columnConfig.getValue();
                // The switch below handles five inner types; any other mapped type falls to the
                // default branch.
                HDFSUtil.Type type = HDFSUtil.getInnerTypeByParamType(columnType);
                // An exact, case-sensitive match with nullFormat becomes a null column of any
                // type. When nullFormat is null, only a null value matches.
                if (StringUtils.equals(columnValue, nullFormat)){
                    columnValue = null;
                }
                Column column;
                switch (type) {
                    case STRING:
                        column = new StringColumn(columnValue);
                        break;
                    case LONG:
                        try {
                            // Any exception from the LongColumn constructor is replaced by an
                            // IllegalArgumentException whose message names the value and LONG; the
                            // original cause is not kept.
                            column = new LongColumn(columnValue);
                        } catch (Exception e) {
                            // This message becomes the dirty-record reason in the first catch
                            // clause below.
                            throw new IllegalArgumentException(String.format(
                                    "类型转换错误, 无法将[%s] 转换为[%s]", columnValue,
                                    "LONG"));
                        }
                        break;
                    case DOUBLE:
                        try {
                            // Same wrapping as the LONG case, with DOUBLE in the message.
                            column = new DoubleColumn(columnValue);
                        } catch (Exception e) {
                            throw new IllegalArgumentException(String.format(
                                    "类型转换错误, 无法将[%s] 转换为[%s]", columnValue,
                                    "DOUBLE"));
                        }
                        break;
                    case BOOLEAN:
                        try {
                            // Same wrapping again, with BOOLEAN in the message.
                            column = new BoolColumn(columnValue);
                        } catch (Exception e) {
                            throw new IllegalArgumentException(String.format(
                                    "类型转换错误, 无法将[%s] 转换为[%s]", columnValue,
                                    "BOOLEAN"));
                        }
                        break;
                    case DATE:
                        try {
                            // A null value gives an empty date column and skips format parsing.
                            if (columnValue == null) {
                                column = new DateColumn((Date) null);
                            } else {
                                // The format is read only for non-null values.
                                String formatString = columnConfig.getFormat();
                                if (StringUtils.isNotBlank(formatString)) {
                                    // 用户自己配置的格式转换
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            formatString);
                                    column = new DateColumn(format.parse(columnValue));
                                } else {
                                    // 框架尝试转换
                                    column = new DateColumn(new StringColumn(columnValue)
                                            .asDate());
                                }
                            }
                        } catch (Exception e) {
                            // Covers parse failures and invalid patterns alike; both become a DATE
                            // conversion message.
                            throw new IllegalArgumentException(String.format(
                                    "类型转换错误, 无法将[%s] 转换为[%s]", columnValue,
                                    "DATE"));
                        }
                        break;
                    default:
                        String errorMessage = String.format(
                                "您配置的列类型暂不支持 : [%s]", columnType);
                        // Columns already added stay in the record, but the record is neither sent
                        // nor collected as dirty.
                        throw DataXException
                                .asDataXException(
                                        UnstructuredStorageReaderErrorCode.NOT_SUPPORT_TYPE,
                                        errorMessage);
                }

                // A column is appended only after its conversion succeeds, so the failing column
                // never appears in the record.
                record.addColumn(column);
            }
            // Reached only when every column converted; otherwise nothing is sent for this row.
            recordSender.sendToWriter(record);
        } catch (IllegalArgumentException iae) {
            // For entries LONG "5", LONG "x", STRING "a", the record holds one column, the reason
            // is the LONG message for [x], and the third entry is never read.
            taskPluginCollector
                    .collectDirtyRecord(record, iae.getMessage());
        } catch (IndexOutOfBoundsException ioe) {
            // Handled like a conversion failure: the partial record is collected with this
            // exception's message.
            taskPluginCollector
                    .collectDirtyRecord(record, ioe.getMessage());
        } catch (Exception e) {
            // The unsupported-type DataXException must fail the task rather than count as dirty
            // data, so it is rethrown.
            if (e instanceof DataXException) {
                // Rethrown with its own type so the caller still receives the unsupported-type
                // error code.
                throw (DataXException) e;
            }
            // 每一种转换失败都是脏数据处理,包括数字格式 & 日期格式
            taskPluginCollector
                    .collectDirtyRecord(record, e.getMessage());
        }
    }
}
