package com.alibaba.datax.common.element;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DataX's {@code Record}; holds only what this project calls. One row: its columns
 * in the order they were added.
 */
public class Record {

    private final List<Column> columns = new ArrayList<>();

    public void addColumn(Column column) {
        columns.add(column);
    }

    public int getColumnNumber() {
        return columns.size();
    }

    /**
     * The column at index; an index outside 0..getColumnNumber()-1 throws
     * IndexOutOfBoundsException.
     */
    public Column getColumn(int index) {
        return columns.get(index);
    }
}
