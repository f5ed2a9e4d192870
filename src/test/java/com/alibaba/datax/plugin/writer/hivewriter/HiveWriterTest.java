/*
 * Runs complete HiveWriter jobs through Engine.run, then checks the rows read back from HDFS, the
 * written and dirty counts, and which folders remain in the warehouse. start() starts MiniHdfs and
 * writes one CREATE TABLE script per test table, each with the same three columns. Each test
 * builds its job with writer() and run(): single quotes become double quotes before the file is
 * written, so no value may contain a quote. readBack sorts the rows it returns, so the expected
 * lists are in sorted order whatever order the tasks ran in. Each test has its own table because
 * the cluster is shared.
 */
package com.alibaba.datax.plugin.writer.hivewriter;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.core.Engine;
import com.alibaba.datax.plugin.unstructuredstorage.HDFSFileType;
import com.alibaba.datax.plugin.unstructuredstorage.MiniHdfs;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HiveWriter jobs run through the DataX engine stand-in, as the start command runs them: HDFS is a
 * MiniDFSCluster, the tables exist beforehand in the HiveServer2 stand-in's catalog folder, and
 * what the jobs wrote is read back through HDFSUtil. (JSON below is written with ' for ".)
 */
public class HiveWriterTest {

    /**
     * read() and names() resolve their relative folder names under this path; an empty name means
     * the warehouse folder itself.
     */
    private static final String WAREHOUSE = "/user/hive/warehouse/";
    private static final String TEXT = "ROW FORMAT DELIMITED FIELDS TERMINATED BY ',' STORED AS TEXTFILE";
    /**
     * Used both as the writer's column list in each job and as the schema readBack decodes with.
     */
    private static final String TABLE_COLUMNS = "[{'name':'id','type':'bigint'},{'name':'name','type':'string'},{'name':'score','type':'double'}]";
    /**
     * The writer fragment carries no table or columns, so the refusal test can combine it freely
     * with other parts.
     */
    private static final String URL = "'hive2Url':'jdbc:hive2://127.0.0.1:10000','dbName':'default','modifyUserName':'hive'";

    /**
     * A class rule, so the catalog folder and every job file last for the whole class and are
     * deleted after it.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static String hdfs;
    private static FileSystem fs;

    @BeforeClass
    public static void start() throws Exception {
        hdfs = MiniHdfs.start();
        // A separate client on the URI that start returned, used only for listing folders in
        // names().
        fs = FileSystem.get(URI.create(hdfs), new Configuration());
        File catalog = TMP.newFolder("catalog");
        // Pairs of a table name and its storage clause. t_orc is the only partitioned table, on an
        // int column dt.
        String[][] tables = {{"t_text", TEXT}, {"t_orc", "PARTITIONED BY (dt int) STORED AS ORC"}, {"t_parquet", "STORED AS PARQUET"},
                {"t_mode", TEXT}, {"t_dirty", TEXT}, {"t_case", TEXT}};
        for (String[] table : tables) {
            // Every table gets the same three columns, matching TABLE_COLUMNS.
            Files.write(new File(catalog, table[0] + ".sql").toPath(), String.format("CREATE TABLE %s (id bigint, name string, score double) %s;",
                    table[0], table[1]).getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("hive.standin.catalog", catalog.getPath());
    }

    @AfterClass
    public static void stop() {
        MiniHdfs.stop();
        System.clearProperty("hive.standin.catalog");
    }

    @Test
    public void rowsLandInATextTableAnOrcPartitionAndAParquetTable() throws Exception {
        // The third row's nulls are read back as the text "null".
        String rows = "[1,'a',1.5],[2,'b',2],[3,null,null]";
        Engine.Result text = run(writer("t_text", ""), "'speed':{'channel':2}", rows);
        run(writer("t_orc", ",'partition':'dt=20240101'"), "", rows);
        run(writer("t_parquet", ""), "", rows);

        // Across both channels, three records are written and none are dirty.
        assertEquals(asList(3L, 0L), asList(text.written(), text.dirty()));
        // The integer score 2 lands in a double column and comes back as "2.0".
        List<String> expected = asList("1,a,1.5", "2,b,2.0", "3,null,null");
        assertEquals(expected, read("t_text", HDFSFileType.TEXT));
        assertEquals(expected, read("t_orc/dt=20240101", HDFSFileType.ORC));
        assertEquals(expected, read("t_parquet", HDFSFileType.PARQUET));
        // the partition was created; the temp directory the tasks wrote to is gone
        assertEquals(singletonList("dt=20240101"), names("t_orc"));
    }

    @Test
    public void replaceEmptiesTheLocationAppendKeepsItAndTheTempDirectoryIsMovedAndRemoved() throws Exception {
        // The first job gives no writeMode; the next job appends with writeTemp on, and the first
        // row must survive it.
        run(writer("t_mode", ",'writeTemp':false"), "", "[1,'a',1]");
        run(writer("t_mode", ",'writeMode':'append','writeTemp':true"), "", "[2,'b',2]");
        assertEquals(asList("1,a,1.0", "2,b,2.0"), read("t_mode", HDFSFileType.TEXT));
        // Only t_mode itself remains among the warehouse entries starting with "t_mode", so the
        // temporary folder is gone once the append finishes.
        assertEquals(singletonList("t_mode"), names("").stream().filter(n -> n.startsWith("t_mode")).collect(Collectors.toList()));

        // The mode is accepted in upper case, and afterwards only the new row remains.
        run(writer("t_mode", ",'writeMode':'REPLACE','writeTemp':false"), "", "[3,'c',3]");
        assertEquals(singletonList("3,c,3.0"), read("t_mode", HDFSFileType.TEXT));
    }

    @Test
    public void columnsNamedInAnotherCaseAreWrittenUnderTheTableNames() throws Exception {
        // Replacing ":'name'" with its colon changes only the column value 'name'. The 'name' keys
        // follow "{" and stay untouched, while 'id' appears only as a value.
        run(writer("t_case", "").replace("'id'", "'ID'").replace(":'name'", ":'Name'"), "", "[1,'a',1.5],[2,'b',2.5]");
        assertEquals(asList("1,a,1.5", "2,b,2.5"), read("t_case", HDFSFileType.TEXT));
    }

    @Test
    public void aRowThatCannotConvertIsDirtyAndItsFileIsDeletedWhenTheJobFails() throws Exception {
        // two tasks, the second one meets a dirty row: the job completes, so both files keep their
        // good rows
        Engine.Result result = run(writer("t_dirty", ",'writeTemp':false"), "'speed':{'channel':2}", "[1,'a',1],[2,'b',2],['x','c',3]");
        assertEquals(asList(2L, 1L), asList(result.written(), result.dirty()));
        assertEquals(asList("1,a,1.0", "2,b,2.0"), read("t_dirty", HDFSFileType.TEXT));
        assertEquals(2, names("t_dirty").size());

        // a reader that fails after one row: only that task's file is deleted, not the table
        assertThrows(DataXException.class, () -> run(writer("t_dirty", ",'writeTemp':false"), "", "[6,'g',6],7"));
        assertEquals(2, names("t_dirty").size());

        // past the engine's error limit the job fails before Job.post: the temp directory is
        // removed and nothing reaches the table
        assertThrows(DataXException.class, () -> run(writer("t_dirty", ""), "'errorLimit':{'record':0}", "[5,'e',5],['y','f',6]"));
        assertEquals(asList("1,a,1.0", "2,b,2.0"), read("t_dirty", HDFSFileType.TEXT));
        assertEquals(singletonList("t_dirty"), names("").stream().filter(n -> n.startsWith("t_dirty")).collect(Collectors.toList()));
    }

    @Test
    public void aColumnTheTableLacksAndAMissingUrlOrTableAreRefused() {
        // A column the table does not have is refused with CONFIG_ERROR, and the message names
        // that column.
        DataXException lacking = assertThrows(DataXException.class,
                () -> run(URL + ",'table':'t_text','column':[{'name':'nope','type':'string'}]", "", "['x']"));
        assertEquals(CommonErrorCode.CONFIG_ERROR, lacking.getErrorCode());
        assertTrue(lacking.getMessage(), lacking.getMessage().contains("nope"));

        String columns = ",'column':" + TABLE_COLUMNS;
        // The first writer lacks hive2Url and dbName; the second lacks the table. Both are
        // compared through getCode.
        for (String writer : asList("'modifyUserName':'hive','table':'t_text'" + columns, URL + columns)) {
            DataXException missing = assertThrows(DataXException.class, () -> run(writer, "", ""));
            assertEquals(ErrorCode.PARAM_MUST.getCode(), missing.getErrorCode().getCode());
        }
    }

    private static String writer(String table, String more) {
        // The more argument must start with "," when it is not empty.
        return URL + ",'table':'" + table + "','column':" + TABLE_COLUMNS + more;
    }

    /** Writes a job file with this writer parameter, job setting and rows, and runs it. */
    private static Engine.Result run(String writer, String setting, String rows) throws IOException {
        Path job = TMP.newFile().toPath();
        // The setting text goes into job.setting as given. The rows are handed to rowsreader as
        // one JSON array of rows.
        String json = "{'job':{'setting':{" + setting + "},'content':[{'reader':{'name':'rowsreader','parameter':{'rows':[" + rows
                + "]}},'writer':{'name':'hivewriter','parameter':{" + writer + "}}}]}}";
        Files.write(job, json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return Engine.run(job);
    }

    private static List<String> read(String dir, HDFSFileType type) {
        // The delimiter "," matches the TEXT clause of the tables. For ORC and Parquet folders,
        // readBack receives it as well.
        return HiveWriterJobRun.readBack(hdfs, WAREHOUSE + dir, type, ",", TABLE_COLUMNS.replace('\'', '"'));
    }

    private static List<String> names(String dir) throws IOException {
        // Entry names are returned sorted, so comparisons do not depend on listing order.
        return Arrays.stream(fs.listStatus(new org.apache.hadoop.fs.Path(WAREHOUSE + dir))).map(s -> s.getPath().getName())
                .sorted().collect(Collectors.toList());
    }
}
