/*
 * Reads a whole CSV file into memory and returns one string array per parsed record, each array
 * holding that record's fields in column order.
 */
package com.obvono.dipper.dubhe.common.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * csv文件工具类
 *
 */
public class CSVUtil {

  /**
   * 加载CSV文件
   *
   * @param filePath 文件路径
   * @param charsetName 字符编码
   * @param headers 头部映射
   * @return 返回文件
   * @throws IOException IO异常
   */
  public static List<String[]> read(String filePath, String charsetName, String... headers)
      throws IOException {
    // With no header names passed, commons-csv takes the names from the first line; with names
    // passed, the first line stays a data record.
    CSVFormat format = CSVFormat.DEFAULT.withHeader(headers);
    BufferedReader reader = new BufferedReader(
        new InputStreamReader(new FileInputStream(filePath), charsetName));
    CSVParser parser = null;
    List<String[]> resultList = new ArrayList<>();
    try {
      parser = new CSVParser(reader, format);
      // getRecords parses the whole stream at once, so a large file is held entirely in memory.
      List<CSVRecord> recordList = parser.getRecords();
      recordList.forEach(record -> {
        // The array is sized per record, so rows with fewer or more fields give arrays of
        // differing length.
        String[] items = new String[record.size()];
        for (int i = 0; i < record.size(); i++) {
          items[i] = record.get(i);
        }
        resultList.add(items);
      });
    } finally {
      if (reader != null) {
        reader.close();
      }
      if (parser != null) {
        parser.close();
      }
    }
    return resultList;
  }


  }
