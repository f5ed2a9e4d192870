/*
 * Tests FileTypeUtils detection of file types from header bytes, with a fallback to the name's
 * extension. It also tests FileUtil helpers for charset detection, UTF-8 conversion, field
 * sniffing from delimited text and file creation. Byte inputs are built from hex strings by hex,
 * and file inputs live in a temporary folder.
 */
package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.executor.proxy.api.rsp.FieldRsp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTypeUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Turns a string of hex digit pairs into a stream of bytes; an odd trailing digit is dropped
     * because the length is halved with integer division.
     */
    private static InputStream hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new ByteArrayInputStream(bytes);
    }

    @Test
    public void detectsByMagicBytes() throws Exception {
        assertEquals("PNG", FileTypeUtils.getFileType(hex("89504E470D0A1A0A")));
        assertEquals("PDF", FileTypeUtils.getFileType(hex("255044462D312E34")));
        assertEquals("ZIP", FileTypeUtils.getFileType(hex("504B070800000000")));
        // Two MP4 headers that differ in their first four bytes are both recognised.
        assertEquals("MP4", FileTypeUtils.getFileType(hex("000000146674797069736F6D00000200")));
        assertEquals("MP4", FileTypeUtils.getFileType(hex("0000001C6674797069736F6D")));
        // Bytes matching no known header fall back to the last extension of the name, so x.tar.dat
        // gives dat, or to UNKNOWN when the name has no extension.
        assertEquals("dat", FileTypeUtils.getFileType(hex("0102030405"), "x.tar.dat"));
        assertEquals("UNKNOWN", FileTypeUtils.getFileType(hex("0102030405"), "noext"));
        // An extra byte after the known header does not stop the match.
        assertTrue(FileTypeUtils.isEqual(hex("504B0708AB"), FileTypeUtils.FileTypeEnum.ZIP));
        assertFalse(FileTypeUtils.isEqual(hex("89504E47"), FileTypeUtils.FileTypeEnum.PDF, true));

        File file = tmp.newFile("doc.xml");
        Files.write(file.toPath(), "<?xml version=\"1.0\"?>".getBytes(StandardCharsets.US_ASCII));
        assertEquals("XML", FileTypeUtils.getFileType(file));
        // getFileHeader returns the first five bytes of the file as upper-case hex.
        assertEquals("3C3F786D6C", FileTypeUtils.getFileHeader(file.getPath(), 5));
        assertTrue(FileTypeUtils.isEqual(hex("44656C69766572792D646174653A20"), FileTypeUtils.FileTypeEnum.EML));
    }

    @Test
    public void detectsCharsetsAndSniffsFields() throws Exception {
        String text = "数据开发平台的任务调度与执行节点，负责运行用户提交的脚本并收集日志。" +
                "这是用于检测文件编码的一段较长的中文文本，包含常见的汉字和标点符号。";
        byte[] gb = text.getBytes(Charset.forName("GB18030"));
        assertEquals("GB18030", FileUtil.detectCharsetByByte(gb));
        // GB18030 input is re-encoded to UTF-8, while UTF-8 input comes back with the same bytes.
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), FileUtil.detectCharsetByByteAndConvertToUTF8(gb));
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(utf8, FileUtil.detectCharsetByByteAndConvertToUTF8(utf8));
        File file = tmp.newFile("u.txt");
        Files.write(file.toPath(), utf8);
        assertEquals("UTF-8", FileUtil.detectCharsetByFilePath(file.getPath()));

        // With 1, only the first line is read; the empty field after its trailing | is not
        // reported, and each field is typed as string.
        List<FieldRsp> fields = FileUtil.getFields(1, new BufferedReader(new StringReader("a|b|\nc|d")), "\\|");
        assertEquals(Arrays.asList("a", "b"), fields.stream().map(FieldRsp::getName).collect(Collectors.toList()));
        assertEquals("string", fields.get(0).getType());
        // Raising the first argument to 5 gives four entries for two lines of two fields, so later
        // lines add to the result.
        assertEquals(4, FileUtil.getFields(5, new BufferedReader(new StringReader("a|b\nc|d")), "\\|").size());

        File created = new File(tmp.getRoot(), "p/q/r.csv");
        // Creates the missing p and q directories and the file itself.
        FileUtil.createParentFilePath(created.getPath(), "t1");
        assertTrue(created.isFile());
    }
}
