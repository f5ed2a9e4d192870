/*
 * Tests the CSV and Excel writers against rows from an in-memory H2 query and against plain string
 * arrays. The shared query is built to produce duplicate column labels, a non-breaking space and a
 * null value. Each test writes a file under a temporary folder and reads it back, as text for CSV
 * and through Apache POI for Excel.
 */
package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultToFileUtilsTest {

    /**
     * Three columns share the label id, one value holds a non-breaking space, char 160, between a
     * and b, and one value is null, so the writers' handling of each case shows in the output.
     */
    private static final String QUERY = "select 1 as \"id\", 'a' || char(160) || 'b' as \"id\", cast(null as varchar) as \"v\", 2 as \"id\"";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesCsvFromResultSetAndArrays() throws Exception {
        // new/dir does not exist; the writer has to create it.
        File out = new File(tmp.getRoot(), "new/dir/r.csv");
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:csv");
             ResultSet rs = conn.createStatement().executeQuery(QUERY)) {
            ResultToCSVUtils.writerToCSV(rs, out.getPath());
        }
        // Repeated labels get a count suffix, giving id, id(1) and id(2); the non-breaking space
        // becomes a plain space and null becomes an empty field.
        assertEquals("id,id(1),v,id(2)\n1,a b,,2\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:csv");
             ResultSet rs = conn.createStatement().executeQuery("select x as \"n\" from system_range(1, 1)")) {
            // Headers are taken from the column labels.
            assertEquals("n", ResultUtils.getHeaders(rs)[0]);
        }

        // Writes to the same path again; the check on the whole file shows it is replaced, not
        // appended to. The value containing a comma is quoted, and the file is encoded in GBK.
        ResultToCSVUtils.writerToCSV(new String[]{"名", "b"}, "GBK",
                Collections.singletonList(new String[]{"x,y", "z"}), out.getPath());
        assertEquals("名,b\n\"x,y\",z\n", new String(Files.readAllBytes(out.toPath()), "GBK"));
    }

    @Test
    public void writesExcelFromResultSetAndArrays() throws Exception {
        // The extension picks the workbook format, and both are read back through WorkbookFactory.
        for (String name : new String[]{"r.xlsx", "r.xls"}) {
            File out = new File(tmp.getRoot(), "x/" + name);
            try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:xls");
                 ResultSet rs = conn.createStatement().executeQuery(QUERY)) {
                ResultToExcelUtils.writerToExcel(rs, out.getPath());
            }
            try (Workbook book = WorkbookFactory.create(new FileInputStream(out))) {
                Sheet sheet = book.getSheet("Sheet1");
                assertEquals("id(2)", sheet.getRow(0).getCell(3).getStringCellValue());
                assertEquals("a b", sheet.getRow(1).getCell(1).getStringCellValue());
                // A null value leaves the cell blank instead of holding text.
                assertEquals(CellType.BLANK, sheet.getRow(1).getCell(2).getCellType());
            }
        }
        File arrays = new File(tmp.getRoot(), "y/a.xlsx");
        ResultToExcelUtils.writerToExcel(new String[]{"n"}, "utf-8",
                Arrays.asList(new String[]{"1"}, new String[]{"2"}), arrays.getPath());
        try (Workbook book = WorkbookFactory.create(new FileInputStream(arrays))) {
            // Row 0 holds the headers, so the second data row is row 2, and values are stored as
            // strings.
            assertEquals("2", book.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
        }
        // A bare file name with no directory is written relative to the working directory, which
        // is why it is deleted in finally.
        File bare = new File("spi-result-bare-name.xlsx");
        try {
            ResultToExcelUtils.writerToExcel(new String[]{"n"}, "utf-8",
                    Collections.singletonList(new String[]{"1"}), bare.getName());
            assertTrue(bare.isFile());
        } finally {
            bare.delete();
        }
    }
}
