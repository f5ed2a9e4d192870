/*
 * Exercises HiveTableConfHolder and ImpalaTableConfHolder over jdbc:hive2 URLs, with table data on
 * the shared MiniHdfs cluster. start() writes one CREATE TABLE script per table into a temporary
 * catalog folder and then names that folder in the hive.standin.catalog system property. Each test
 * gets its holder through fresh(), which clears the holder class's static instance field so that
 * instance(...) builds a new holder rather than returning one an earlier test left behind. The
 * cluster and catalog live for the whole class, so partitions made in one test stay for the
 * others, and each test uses its own partition values.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HiveTableConfHolder and ImpalaTableConfHolder through the HiveServer2 / Impala stand-in driver,
 * tables on a MiniDFSCluster. The tables of the catalog folder exist beforehand, as in Hive.
 */
public class TableConfHolderTest {

    /**
     * Impala is reached through the same jdbc:hive2 scheme, on a different port than HiveServer2.
     */
    private static final String HIVE_URL = "jdbc:hive2://127.0.0.1:10000/default";
    private static final String IMPALA_URL = "jdbc:hive2://127.0.0.1:21050/default";
    /**
     * Common package prefix of the serde and output-format class names that the assertions expect.
     */
    private static final String QL = "org.apache.hadoop.hive.ql.io.";
    /**
     * Locations are expected as bare paths under this folder; the cluster URI comes separately
     * from getDefaultFs.
     */
    private static final String WAREHOUSE = "/user/hive/warehouse/";
    /**
     * Expected columns() rendering of t_ext. Commas inside decimal(10,2) and map<string,int>
     * belong to the types, so the whole string must match as written rather than be split per
     * column.
     */
    private static final String EXT_COLUMNS = "amount decimal(10,2),name varchar(20),m map<string,int>";

    /**
     * Deleted in stop(); the CREATE TABLE scripts written in start() live here.
     */
    private static File catalog;
    private static FileSystem fs;

    @BeforeClass
    public static void start() throws Exception {
        // MiniHdfs.start also sets fs.defaultFS, which is why every holder result reports
        // MiniHdfs.uri() as its default FS.
        MiniHdfs.start();
        fs = MiniHdfs.fs();
        // Set as a system property so that getHadoopDFSConfs can report it; the first and third
        // tests expect the value "1".
        System.setProperty("dfs.replication", "1");
        catalog = Files.createTempDirectory("catalog").toFile();
        // The column COMMENT must not end up in the type: the expected rendering for t_orc is just
        // "id bigint,name string".
        FileUtils.write(new File(catalog, "t_orc.sql"), "CREATE TABLE t_orc (id bigint COMMENT 'key', name string)"
                + " PARTITIONED BY (dt string) STORED AS ORC", StandardCharsets.UTF_8);
        // The '|' delimiter is what the SHOW CREATE TABLE tests expect back, both as field
        // delimiter and as serialization format.
        FileUtils.write(new File(catalog, "t_part.sql"), "CREATE TABLE t_part (id bigint, name string) PARTITIONED BY"
                + " (dt string) ROW FORMAT DELIMITED FIELDS TERMINATED BY '|' STORED AS TEXTFILE", StandardCharsets.UTF_8);
        FileUtils.write(new File(catalog, "t_ext.sql"), "CREATE EXTERNAL TABLE t_ext (amount decimal(10,2), name varchar(20),"
                + " m map<string,int>) STORED AS TEXTFILE", StandardCharsets.UTF_8);
        // Two partition columns, used for the nested partition path a=1/b=x.
        FileUtils.write(new File(catalog, "t_two.sql"), "CREATE TABLE t_two (id bigint) PARTITIONED BY (a string, b string)"
                + " STORED AS TEXTFILE", StandardCharsets.UTF_8);
        // Set only after every script is written, so the catalog is complete before any holder is
        // built.
        System.setProperty("hive.standin.catalog", catalog.getPath());
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("hive.standin.catalog");
        System.clearProperty("dfs.replication");
        FileUtils.deleteQuietly(catalog);
        // Stopped last; MiniHdfs.stop also clears fs.defaultFS and deletes the cluster's data
        // folder.
        MiniHdfs.stop();
    }

    @Test
    public void hiveGivesTableAndPartitionSettingsAndRunsItsStatements() throws Exception {
        HiveTableConfHolder hive = fresh(HiveTableConfHolder.class, () -> HiveTableConfHolder.instance(HIVE_URL, null, null, null, "hive", null));
        String ddl = "CREATE TABLE t_txt (id bigint, name string) ROW FORMAT DELIMITED FIELDS TERMINATED BY ','"
                + " LINES TERMINATED BY '\\n' STORED AS TEXTFILE";
        // the second run drops the table the first one made
        for (int run = 0; run < 2; run++) {
            // Both runs must return true. The INSERT leaves the data file 000000_0 in the table
            // folder, which the next assertion checks.
            assertTrue(hive.ddl(ddl, "INSERT INTO t_txt VALUES (1, 'a')", "DROP TABLE IF EXISTS t_txt"));
        }
        assertTrue(fs.exists(new Path(WAREHOUSE + "t_txt/000000_0")));
        // A null partition asks for table-level settings. For an unpartitioned table,
        // getPartitionColumns is null rather than an empty list.
        HiveTableConf table = hive.getTableSetting("t_txt", null);
        assertEquals("id bigint,name string", columns(table.getColumns()));
        assertNull(table.getPartitionColumns());
        assertEquals(MiniHdfs.uri(), table.getDefaultFs());
        assertEquals(WAREHOUSE + "t_txt", table.getLocation());
        assertEquals("org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe", table.getSerde());
        assertEquals("org.apache.hadoop.mapred.TextInputFormat", table.getInputFormat());
        assertEquals(QL + "HiveIgnoreKeyTextOutputFormat", table.getOutputFormat());
        assertEquals(HDFSFileType.TEXT, table.getFileType());
        // The Java string "\\n" puts a backslash-n escape into the DDL, and the holder returns it
        // as a real newline character.
        assertEquals(",", table.getFieldDelim());
        assertEquals("\n", table.getLineDelim());
        assertEquals("No", table.getCompress());

        Map<String, String> dfs = hive.getHadoopDFSConfs();
        assertEquals("1", dfs.get("dfs.replication"));
        // Every key getHadoopDFSConfs returns must start with "dfs".
        assertTrue(dfs.keySet().stream().allMatch(k -> k.startsWith("dfs")));

        // A new holder before the partition work. Because hive is reassigned, it cannot be
        // captured by the lambdas below, which is why failing is its own variable.
        hive = fresh(HiveTableConfHolder.class, () -> HiveTableConfHolder.instance(HIVE_URL, null, null, null, "hive", null));
        // A spec is valid only in key=value form, with several pairs joined by "/"; a bare value
        // without "=" is rejected.
        assertTrue(HiveTableConfHolder.isPartitionValid("dt=20240101") && HiveTableConfHolder.isPartitionValid("a=1/b=x"));
        assertFalse(HiveTableConfHolder.isPartitionValid("20240101"));
        // createPartition must leave a real directory on HDFS, checked with isDirectory. A value
        // containing dashes works the same way.
        hive.createPartition("t_orc", "dt=20240101");
        assertTrue(fs.isDirectory(new Path(WAREHOUSE + "t_orc/dt=20240101")));
        hive.createPartition("t_orc", "dt=2024-01-03");
        assertTrue(fs.isDirectory(new Path(WAREHOUSE + "t_orc/dt=2024-01-03")));
        // The partition column dt is not among the columns but in the partition columns, and the
        // location is the partition folder, not the table folder.
        HiveTableConf partition = hive.getTableSetting("t_orc", "dt=20240101");
        assertEquals("id bigint,name string", columns(partition.getColumns()));
        assertEquals("dt string", columns(partition.getPartitionColumns()));
        assertEquals(MiniHdfs.uri(), partition.getDefaultFs());
        assertEquals(WAREHOUSE + "t_orc/dt=20240101", partition.getLocation());
        assertEquals(QL + "orc.OrcSerde", partition.getSerde());
        assertEquals(QL + "orc.OrcOutputFormat", partition.getOutputFormat());
        assertEquals(HDFSFileType.ORC, partition.getFileType());

        // An empty file is placed in the partition, so that after analyzePartitionStatistics the
        // partition's numFiles parameter reads "1".
        fs.create(new Path(WAREHOUSE + "t_orc/dt=20240101/DATAX_1_0")).close();
        hive.analyzePartitionStatistics("t_orc", "dt=20240101");
        assertEquals("1", partitionParameter("numFiles"));

        HiveTableConfHolder failing = fresh(HiveTableConfHolder.class, () -> HiveTableConfHolder.instance(HIVE_URL, null, null, null, "hive", null));
        // A table missing from the catalog makes both createPartition and getTableSetting throw
        // DataXException.
        assertThrows(DataXException.class, () -> failing.createPartition("missing", "dt=1"));
        assertThrows(DataXException.class, () -> failing.getTableSetting("missing", null));
    }

    @Test
    public void hiveReadsShowCreateTable() throws Exception {
        HiveTableConfHolder hive = fresh(HiveTableConfHolder.class, () -> HiveTableConfHolder.instance(HIVE_URL, null, null, null, "hive", null));
        // Takes no partition argument. The location is the table folder, and the partition column
        // is still reported separately.
        HiveTableConf table = hive.getShowCreateTableSetting("t_part");
        assertEquals("id bigint,name string", columns(table.getColumns()));
        assertEquals("dt string", columns(table.getPartitionColumns()));
        assertEquals("org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe", table.getSerde());
        assertEquals("|", table.getFieldDelim());
        assertEquals("|", table.getSerializationFormat());
        assertEquals("org.apache.hadoop.mapred.TextInputFormat", table.getInputFormat());
        assertEquals(HDFSFileType.TEXT, table.getFileType());
        assertEquals(MiniHdfs.uri(), table.getDefaultFs());
        assertEquals(WAREHOUSE + "t_part", table.getLocation());
        // A new holder again before reading t_ext, so that the external table is read by a holder
        // that has not yet read t_part.
        hive = fresh(HiveTableConfHolder.class, () -> HiveTableConfHolder.instance(HIVE_URL, null, null, null, "hive", null));
        assertEquals(EXT_COLUMNS, columns(hive.getShowCreateTableSetting("t_ext").getColumns()));
    }

    @Test
    public void impalaGivesTheSameThroughItsOwnForms() throws Exception {
        ImpalaTableConfHolder impala = fresh(ImpalaTableConfHolder.class, () -> ImpalaTableConfHolder.instance(IMPALA_URL, null, null, null, "impala", null));
        // The Impala holder accepts the same three statements, and its INSERT leaves the same
        // 000000_0 file.
        assertTrue(impala.ddl("CREATE TABLE i_txt (id bigint) STORED AS TEXTFILE", "INSERT INTO i_txt VALUES (1)", "DROP TABLE IF EXISTS i_txt"));
        assertTrue(fs.exists(new Path(WAREHOUSE + "i_txt/000000_0")));
        assertEquals("1", impala.getHadoopDFSConfs().get("dfs.replication"));
        // This partition value is not used by the Hive tests, so the directory is new even though
        // the cluster is shared.
        impala.createPartition("t_orc", "dt=20240102");
        HiveTableConf partition = impala.getTableSetting("t_orc", "dt=20240102");
        assertEquals("id bigint,name string", columns(partition.getColumns()));
        assertEquals("dt string", columns(partition.getPartitionColumns()));
        assertEquals(MiniHdfs.uri(), partition.getDefaultFs());
        assertEquals(WAREHOUSE + "t_orc/dt=20240102", partition.getLocation());
        assertEquals(HDFSFileType.ORC, partition.getFileType());

        // A new holder before each SHOW CREATE TABLE read, as in the Hive test.
        impala = fresh(ImpalaTableConfHolder.class, () -> ImpalaTableConfHolder.instance(IMPALA_URL, null, null, null, "impala", null));
        HiveTableConf table = impala.getShowCreateTableSetting("t_part");
        assertEquals("id bigint,name string", columns(table.getColumns()));
        assertEquals("|", table.getFieldDelim());
        assertEquals(WAREHOUSE + "t_part", table.getLocation());
        impala = fresh(ImpalaTableConfHolder.class, () -> ImpalaTableConfHolder.instance(IMPALA_URL, null, null, null, "impala", null));
        assertEquals(EXT_COLUMNS, columns(impala.getShowCreateTableSetting("t_ext").getColumns()));
    }

    @Test
    public void oneHolderAnswersEachTableAndPartitionAndReconnectsAfterItsConnectionIsClosed() throws Exception {
        HiveTableConfHolder hive = fresh(HiveTableConfHolder.class, () -> HiveTableConfHolder.instance(HIVE_URL, null, null, null, "hive", null));
        // The connection is closed before any call, so the createPartition that follows must
        // reconnect on its own.
        hive.closeConnection();
        hive.createPartition("t_orc", "dt=20240105");
        // Two partition levels become nested directories a=1/b=x, whose location is checked below.
        hive.createPartition("t_two", "a=1/b=x");
        assertEquals(WAREHOUSE + "t_part", hive.getTableSetting("t_part", null).getLocation());
        assertEquals(WAREHOUSE + "t_orc/dt=20240105", hive.getTableSetting("t_orc", "dt=20240105").getLocation());
        assertEquals(WAREHOUSE + "t_two/a=1/b=x", hive.getTableSetting("t_two", "a=1/b=x").getLocation());
        // Closed again mid-use; the following reads must also reconnect. The partitionless read of
        // t_orc gives the table folder.
        hive.closeConnection();
        assertEquals(WAREHOUSE + "t_orc", hive.getShowCreateTableSetting("t_orc").getLocation());
        assertEquals(EXT_COLUMNS, columns(hive.getShowCreateTableSetting("t_ext").getColumns()));

        ImpalaTableConfHolder impala = fresh(ImpalaTableConfHolder.class, () -> ImpalaTableConfHolder.instance(IMPALA_URL, null, null, null, "impala", null));
        impala.closeConnection();
        impala.createPartition("t_orc", "dt=20240106");
        assertEquals(WAREHOUSE + "t_orc/dt=20240106", impala.getTableSetting("t_orc", "dt=20240106").getLocation());
        assertEquals(WAREHOUSE + "t_part", impala.getTableSetting("t_part", null).getLocation());
        impala.closeConnection();
        assertEquals(WAREHOUSE + "t_orc", impala.getShowCreateTableSetting("t_orc").getLocation());
        assertEquals(EXT_COLUMNS, columns(impala.getShowCreateTableSetting("t_ext").getColumns()));
    }

    /** The holders are one per JVM (one per job); this starts a new one. */
    private static <T> T fresh(Class<T> holder, java.util.concurrent.Callable<T> instance) throws Exception {
        // The private static field is named "instance". Passing null as the target in field.set
        // works because the field is static.
        Field field = holder.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // Callable rather than Supplier lets instance(...) throw checked exceptions.
        return instance.call();
    }

    private static String columns(List<ColumnEntry> columns) {
        // Each column becomes "name type", and columns are joined by "," with no space, which
        // matches the expected strings.
        return columns.stream().map(c -> c.getName() + " " + c.getType()).collect(Collectors.joining(","));
    }

    private static String partitionParameter(String name) throws Exception {
        // Opens its own JDBC connection through DriverManager, independent of any holder. The
        // partition queried is fixed to the one analysed in the first test.
        try (Connection connection = DriverManager.getConnection(HIVE_URL); Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("DESC FORMATTED t_orc PARTITION(dt=20240101)")) {
            while (rows.next()) {
                // In DESC FORMATTED output, parameter names sit in the second column, possibly
                // padded, so they are trimmed; the value is in the third column. Null is returned
                // when the name never appears.
                if (rows.getString(2) != null && name.equals(rows.getString(2).trim())) {
                    return rows.getString(3);
                }
            }
        }
        return null;
    }
}
