/*
 * Writes query results to a CSV file. ResultUtils reads a ResultSet into column headers and string
 * rows, the target file and its parent folders are created when missing, and CSVUtils writes the
 * data in the given charset.
 */
package com.obvono.dipper.spi.util;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ResultToCSVUtils {

    /**
     * 私有化构造器
     */
    private ResultToCSVUtils() {
    }

    /**
     * Default charset for the overload that takes none.
     */
    public final static String CHARSET_NAME = "utf-8";

    /**
     * 把结果集输出到csv
     *
     * @param result ResultSet
     * @param file   csv 文件
     * @throws SQLException SQL异常
     * @throws IOException  IO异常
     */
    public static void writerToCSV(ResultSet result, String file) throws SQLException, IOException {
        writerToCSV(result, file, CHARSET_NAME);
    }

    public static void writerToCSV(ResultSet result, String resultFile, String charsetName) throws SQLException, IOException {
        // A null result set returns early, before any file is created.
        if (null == result) {
            return;
        }
        File file = new File(resultFile);
        checkFile(resultFile, file);

        // Headers come from metadata before the rows are consumed, and all rows are held in memory
        // before writing starts.
        String[] headers = ResultUtils.getHeaders(result);
        List<String[]> recordList = ResultUtils.getRecordList(result);
        CSVUtils.write(headers, charsetName, recordList, file);
    }

    /**
     * 把结果集输出到csv
     *
     * @param headers    列名
     * @param charsetName 编码
     * @param recordList 数据
     * @param resultFile 输出的csv文件
     * @throws SQLException SQL异常
     * @throws IOException  IO异常
     */
    public static void writerToCSV(String[] headers, String charsetName, List<String[]> recordList, String resultFile)
            throws SQLException, IOException {
        File file = new File(resultFile);
        checkFile(resultFile, file);

        CSVUtils.write(headers, charsetName, recordList, file);

    }

    /**
     * An existing file is left in place for CSVUtils to handle. When the file is missing, parent
     * folders are made first and then an empty file is created. If createNewFile returns false,
     * for example because another writer created the file in the meantime, an
     * IllegalArgumentException is thrown.
     */
    private static void checkFile(String resultFile, File file) throws IOException {
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.createNewFile()) {
                throw new IllegalArgumentException(String.format("failed to create result file: %s", resultFile));
            }
        }
    }
}
