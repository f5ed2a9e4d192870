/*
 * Reads a small UTF-8 CSV that has a quoted comma, in two modes. Without column names, the first
 * row is taken as the header and only the data rows come back; with names given, every row comes
 * back as data, the first one included.
 */
package com.obvono.dipper.dubhe.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsWithAndWithoutHeaderNames() throws Exception {
        File file = tmp.newFile("a.csv");
        // The quoted field x,y must stay a single value.
        Files.write(file.toPath(), "名,b\n1,\"x,y\"\n".getBytes(StandardCharsets.UTF_8));

        List<String[]> firstRowIsHeader = CSVUtil.read(file.getPath(), "UTF-8");
        assertEquals(1, firstRowIsHeader.size());
        assertArrayEquals(new String[]{"1", "x,y"}, firstRowIsHeader.get(0));

        List<String[]> named = CSVUtil.read(file.getPath(), "UTF-8", "c1", "c2");
        assertEquals(2, named.size());
        assertArrayEquals(new String[]{"名", "b"}, named.get(0));
    }
}
