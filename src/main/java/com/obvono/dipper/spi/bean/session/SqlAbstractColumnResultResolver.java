/*
 * Walks a JDBC result set row by row and passes each column's type, label and value to
 * resolveColumn, which builds a record of type T. Subclasses steer the walk by calling control.
 * CONTINUE is reset and the next column follows, BREAK skips the rest of the row, and RETURN stops
 * at once. resolve threads one record through all rows, while resolves starts a fresh record per
 * row and collects it.
 */
package com.obvono.dipper.spi.bean.session;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据字段的数据类型来反馈对应的Java数据, 字段进行单一的转换
 */
public abstract class SqlAbstractColumnResultResolver<T> implements SqlSingleRowResultResolver<T>,
        SqlMultiRowResultResolver<T> {

    protected enum Control {
        GO_ON,
        CONTINUE,
        BREAK,
        RETURN
    }

    /**
     * This signal is shared across rows and calls, and it is read right after each resolveColumn
     * call returns.
     */
    private Control control = Control.GO_ON;

    @Override
    public T resolve(ResultSet resultSet) throws SQLException {
        ResultSetMetaData rsm = resultSet.getMetaData();
        int fieldCnt = rsm.getColumnCount();
        T record = null;
        while (resultSet.next()) {
            for (int i = 1; i <= fieldCnt; i++) {
                // The record is never reset between rows, so later rows keep updating the same
                // record, and the last state is returned.
                record = resolveColumn(record, rsm.getColumnType(i), rsm.getColumnLabel(i), resultSet.getObject(i));
                if (Control.CONTINUE == this.control) {
                    this.control = Control.GO_ON;
                } else if (Control.BREAK == this.control) {
                    break;
                } else if (Control.RETURN == this.control) {
                    return record;
                }
            }
            // BREAK must be cleared here, or the next row would stop after its first column.
            if (Control.BREAK == this.control) {
                // 跳过本行剩余字段, 继续下一行
                this.control = Control.GO_ON;
            } else if (Control.RETURN == this.control) {
                return record;
            }
        }
        return record;
    }

    @Override
    public List<T> resolves(ResultSet resultSet) throws SQLException {
        List<T> results = new ArrayList<>();
        ResultSetMetaData rsm = resultSet.getMetaData();
        int fieldCnt = rsm.getColumnCount();
        while (resultSet.next()) {
            // Each row starts from null, so a row's record carries no state from the row before
            // it.
            T record = null;
            for (int i = 1; i <= fieldCnt; i++) {
                record = resolveColumn(record, rsm.getColumnType(i), rsm.getColumnLabel(i), resultSet.getObject(i));
                if (Control.CONTINUE == this.control) {
                    this.control = Control.GO_ON;
                } else if (Control.BREAK == this.control) {
                    break;
                } else if (Control.RETURN == this.control) {
                    return results;
                }
            }
            // A row cut short by BREAK is dropped from the list, and RETURN also drops the current
            // row and returns only the rows already added.
            if (Control.BREAK == this.control) {
                this.control = Control.GO_ON;
            } else if (Control.RETURN == this.control) {
                return results;
            } else {
                results.add(record);
                this.control = Control.GO_ON;
            }
        }
        return results;
    }

    /**
     * This is called for columns 1 to the column count in order, and it returns the updated
     * record, which may be a new object.
     */
    public abstract T resolveColumn(T record, int columnType, String columnLabel, Object value);

    protected void control(Control control) {
        this.control = control;
    }
}
