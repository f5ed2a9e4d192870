package com.obvono.dipper.spi.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * 使用apache-commons csv包，生成CSV文件utils
 */
public class CSVUtils {
    public static final String NEW_LINE_SEPARATOR = "\n";

    private CSVUtils() {
    }

    /**
     * writer csv
     * @param <T>         csv添加数据的中的类型
     */
    public static <T> void write(String[] headers, String charsetName, List<T[]> recordList, File filePath) throws IOException {
        // DEFAULT separates records with CRLF; this switches to LF.
        CSVFormat csvFormat = CSVFormat.DEFAULT.withRecordSeparator(NEW_LINE_SEPARATOR);
        // Any existing file at filePath is overwritten.
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath),charsetName));
        CSVPrinter csvPrinter = new CSVPrinter(bufferedWriter, csvFormat);
        try {
            // Write the header row first
            csvPrinter.printRecord((Object[])headers);
            // A null recordList still yields a header-only file.
            if (recordList != null) {
                for (Object[] recordData : recordList) {
                    // Each element goes in as its own field, not the array as one value.
                    csvPrinter.printRecord(recordData);
                }
            }
        } finally {
            // Closing the printer flushes buffered rows before the writer closes.
            csvPrinter.close();
            bufferedWriter.close();
        }
    }

}
