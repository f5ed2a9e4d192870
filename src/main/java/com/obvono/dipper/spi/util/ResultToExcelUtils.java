/*
 * Follows the same flow as the CSV writer but ends in ExcelUtils. ResultUtils turns result sets
 * into headers and string rows, the target file is created along with its folders when missing,
 * and then the workbook is written in the given charset.
 */
package com.obvono.dipper.spi.util;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * @description: 执行结果写到excel的工具类
 */
public class ResultToExcelUtils {
    /**
     * 私有化构造器
     */
    private ResultToExcelUtils(){

    }

    public final static String CHARSET_NAME = "utf-8";

    public static void writerToExcel(ResultSet result, String file) throws SQLException, IOException {
        writerToExcel(result,file,CHARSET_NAME);
    }

    public static void writerToExcel(ResultSet result, String resultFile,String charset) throws SQLException, IOException {
        // A null result set returns before any file is created.
        if (null == result) {
            return;
        }
        File file = new File(resultFile);
        checkFile(resultFile, file);

        String[] headers = ResultUtils.getHeaders(result);
        List<String[]> recordList = ResultUtils.getRecordList(result);
        ExcelUtils.write(headers,charset,recordList,file);

    }

    public static void writerToExcel(String[] headers,String charsetName,List<String[]> recordList,String resultFile) throws SQLException, IOException {
        File file = new File(resultFile);
        checkFile(resultFile, file);

        ExcelUtils.write(headers,charsetName,recordList,file);
    }
    /**
     * Creates parent folders and an empty file only when the file does not exist. A false return
     * from createNewFile is reported as an IllegalArgumentException naming the path.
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
