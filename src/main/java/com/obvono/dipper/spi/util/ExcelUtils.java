/*
 * Writes a header row and a list of record arrays into the first sheet of a new spreadsheet file,
 * choosing the legacy binary or the XML-based workbook format from the file's extension. write
 * gets the suffix through getSuffix, fills row 0 with the headers and the rows after it with
 * records, and then saves the whole workbook to the file in one write at the end.
 */
package com.obvono.dipper.spi.util;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {

  private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

  private ExcelUtils() {
  }

  /**
   * Each record array becomes one row, with element i going to cell i; a row's width comes from
   * its own array, so records may be shorter or longer than the header row.
   */
  public static <T> void write(String[] headers, String charsetName, List<T[]> recordList, File filePath) throws IOException {
    log.info("开始写入excel文件,{},{},{}", filePath.getAbsolutePath(), filePath.getName(), filePath.toString());
    List<String> titles = Lists.newArrayList(headers);
    // 第一步，创建一个webbook，对应一个Excel文件
    String suffix = getSuffix(filePath.getAbsolutePath());
    // A path with no dot, or one ending in a dot such as out., gives a blank suffix and fails here
    // before the file is opened.
    if(StringUtils.isBlank(suffix)){
      throw new IllegalArgumentException("文件后缀不能为空");
    }
    // Only a suffix equal to xls, ignoring case, gets the HSSF format; any other non-blank suffix,
    // such as csv, gets XSSF. The resources close in reverse order, stream before workbook, even
    // when writing fails, and the FileOutputStream truncates any existing file at that path.
    try (Workbook workbook = "xls".equals(suffix.toLowerCase()) ? new HSSFWorkbook() : new XSSFWorkbook();
        OutputStream outputStream = new FileOutputStream(filePath)) {
      // 第二步，在webbook中添加一个sheet,对应Excel文件中的sheet
      Sheet sheet = workbook.createSheet("Sheet1");

      // 设置表格默认列宽度为18个字符
      sheet.setDefaultColumnWidth(18);

      // 第四步，创建单元格，并设置值表头
      // 创建第一行,表头
      Row row = sheet.createRow(0);
      for (int i = 0; i < titles.size(); i++) {
        Cell cell = row.createCell(i);
        // 获取表头
        String title = titles.get(i);
        // 写入表头
        cell.setCellValue(title);
      }
      // Row 0 holds the headers, so records start at row 1; index advances once per record, and an
      // empty array leaves a blank row.
      int index = 1;
      for (Iterator<T[]> iterator = recordList.iterator(); iterator.hasNext(); ) {
        row = sheet.createRow(index);
        T[] value = iterator.next();

        for (int i = 0; i < value.length; i++) {
          Cell cell = row.createCell(i);
          Object object = value[i];
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          // Integer, Double and BigDecimal become numeric cells, with BigDecimal passing through
          // doubleValue so digits beyond a double's precision are lost; Long becomes text and
          // Boolean a boolean cell; a null element leaves the created cell empty.
          if (object instanceof BigDecimal) {
            cell.setCellValue(((BigDecimal) object).doubleValue());
          } else if (object instanceof Integer) {
            cell.setCellValue(((Integer) object).intValue());
          } else if (object instanceof Long) {
            cell.setCellValue(((Long) object).toString());
          } else if (object instanceof Double) {
            cell.setCellValue(((Double) object).doubleValue());
          } else if (object instanceof Date) {
            // Date and Calendar values are stored as text in the pattern above, using the JVM's
            // default time zone.
            String time = sdf.format((Date) object);
            cell.setCellValue(time);
          } else if (object instanceof Calendar) {
            Calendar calendar = (Calendar) object;
            String time = sdf.format(calendar.getTime());
            cell.setCellValue(time);
          } else if (object instanceof Boolean) {
            cell.setCellValue(((Boolean) object).booleanValue());
          } else if (object != null) {
            cell.setCellValue(object.toString());
          }
        }
        index++;
      }
      // 第九步，将文件存到指定位置
      workbook.write(outputStream);
      log.info("写入完成");
    }
  }

  /**
   * Takes the text after the last dot of the whole path, so a dot in a directory name also counts:
   * /a.b/out gives b/out.
   */
  private static String getSuffix(String filepath) {
    if (StringUtils.isBlank(filepath)) {
      return "";
    }
    final int index = filepath.lastIndexOf(".");
    if (index == -1) {
      return "";
    }
    return filepath.substring(index + 1, filepath.length());
  }

}
