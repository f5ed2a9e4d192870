/*
 * Turns a JDBC ResultSet into plain strings: column labels made unique for use as headers, and
 * every remaining row as a String array.
 */
package com.obvono.dipper.spi.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ResultUtils {
    private static final String LEFT_PARENTHESIS = "(";
    private static final String RIGHT_PARENTHESIS = ")";

    private ResultUtils() {
    }

    private static final Integer ONE = 1;

    /**
     * Reads only metadata, so the cursor does not move and getRecordList can run afterwards.
     * Column labels are used, which means aliases where they are given. A repeated label gets its
     * running count in parentheses, so labels id, name, id, id become id, name, id(1), id(2).
     */
    public static String[] getHeaders(ResultSet result) throws SQLException {
        if (null == result) {
            return null;
        }

        ResultSetMetaData metaData = result.getMetaData();
        int columnCnt = metaData.getColumnCount();

        String[] headers = new String[columnCnt];

        // Counts how often each label has been seen so far. The first occurrence stores 1 and
        // keeps its name unchanged.
        Map<String, Integer> headerCount = new HashMap<>(16);

        for (int i = 1; i <= columnCnt; i++) {
            String columnName = metaData.getColumnLabel(i);

            //处理查询时重复的字段名，在后面拼接(n)
            if (!headerCount.keySet().isEmpty() && headerCount.keySet().contains(columnName)) {
                String tempColumn = columnName;
                columnName = handleDuplicatedHeader(columnName, headerCount.get(columnName));
                headerCount.put(tempColumn, headerCount.get(tempColumn) + 1);
            } else {
                headerCount.put(columnName, ONE);
            }
            headers[i - 1] = columnName;
        }

        return headers;
    }


    /**
     * Consumes the cursor from its current position to the end. SQL NULL stays null in the array,
     * and in non-empty values each no-break space (U+00A0) is replaced with an ordinary space.
     */
    public static List<String[]> getRecordList(ResultSet result) throws SQLException {
        ResultSetMetaData metaData = result.getMetaData();
        int columnCnt = metaData.getColumnCount();

        List<String[]> recordList = new ArrayList<String[]>();
        while (result.next()) {
            String items[] = new String[columnCnt];
            for (int i = 1; i <= columnCnt; i++) {
                items[i - 1] = result.getString(i);
                //过滤结果里的\xC2\xA0
                if (StringUtils.isNotEmpty(items[i - 1])) {
                    items[i - 1] = items[i - 1].replace("\u00A0", " ");
                }
            }
            recordList.add(items);
        }
        return recordList;
    }

    private static String handleDuplicatedHeader(String key, Integer value) {
        return key + LEFT_PARENTHESIS + value + RIGHT_PARENTHESIS;
    }


}
