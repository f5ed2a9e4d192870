/*
 * Groups several file helpers: reading delimited header fields from a reader, making sure a result
 * file and its parent directories exist, and guessing the character encoding of bytes with
 * juniversalchardet, optionally re-encoding GB18030 content to UTF-8. The methods are static and
 * independent and share only the logger and the GB18030 name constant.
 */
package com.obvono.dipper.spi.util;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.executor.proxy.api.rsp.FieldRsp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.mozilla.universalchardet.UniversalDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
    /**
     * Reads at most lineNum lines and turns every piece of every line into a field typed string,
     * in one flat list where the fields of one line follow those of the previous line. delimiter
     * is a regular expression for String.split, and trailing empty pieces are dropped, so a,b,,
     * with delimiter , gives two fields. A lineNum of zero or less returns an empty list without
     * reading anything.
     */
    public static List<FieldRsp> getFields(int lineNum, BufferedReader br, String delimiter) {
        List<FieldRsp> results = new ArrayList<>();
        try {
            String line;
            while (lineNum > 0 && (line = br.readLine()) != null) {
                String[] fields = line.split(delimiter);
                for (String field: fields) {
                    results.add(new FieldRsp(field, "string"));
                }
                lineNum--;
            }
        } catch (IOException e) {
            LOGGER.error("读取文件失败：", e);
            // The IOException is logged and replaced by an IllegalArgumentException that does not
            // carry it as the cause.
            throw new IllegalArgumentException("获取文件头失败");
        }
        return results;
    }
    private FileUtil(){

    }
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    private static final String CHARSET_GB18030 = "GB18030";

    /**
     * Does nothing when the file already exists. Otherwise it creates any missing parent
     * directories and then an empty file; createNewFile returning false becomes an InnerException
     * naming taskId, while an IOException is only logged and the method returns normally.
     */
    public static void createParentFilePath(String resultFile,String taskId){
        File targetFile = new File(resultFile);
        LOGGER.info("the absolute path:{}",targetFile.getAbsolutePath());
        if (!targetFile.exists()) {
            if(!new File(targetFile.getParent()).exists()){
                new File(targetFile.getParent()).mkdirs();
                LOGGER.info("create a new file {}",targetFile);
            }
            try {
                if(!targetFile.createNewFile()){
                    LOGGER.info("failed to create new file {}",resultFile);
                    throw new InnerException(String.format("failed to create new file %s of taskId:%s",resultFile, taskId));
                }
            } catch (IOException e) {
                LOGGER.error("create parent file Path  error,",e);
            }
        }
    }

    /**
     * The whole array is fed in one call; the result is the detector's charset name, or null when
     * it reaches no decision.
     */
    public static String detectCharsetByByte(byte[] content) {
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(content, 0, content.length);
        detector.dataEnd();
        return detector.getDetectedCharset();
    }

    /**
     * Only content detected as GB18030 is decoded and re-encoded as UTF-8 into a new array; any
     * other charset, no detection at all, or a decoding failure returns the same array unchanged.
     */
    public static byte[] detectCharsetByByteAndConvertToUTF8(byte[] content) {
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(content, 0, content.length);
        detector.dataEnd();
        if (CHARSET_GB18030.equals(detector.getDetectedCharset())) {
            try {
                return new String(content, CHARSET_GB18030).getBytes(StandardCharsets.UTF_8);
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("编码转换失败:", e);
            }
        }
        return content;
    }

    public static String detectCharsetByFilePath(String filePath) throws IOException {
        UniversalDetector detector = new UniversalDetector(null);
        // The whole file is read into memory before detection, so memory use grows with file size.
        byte[] bytes = FileUtils.readFileToByteArray(new File(filePath));
        detector.handleData(bytes, 0, bytes.length);
        detector.dataEnd();
        return detector.getDetectedCharset();
    }
}
