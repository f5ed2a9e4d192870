package com.alibaba.datax.plugin.unstructuredstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.DoubleColumn;
import com.alibaba.datax.common.element.LongColumn;
import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;
import com.alibaba.datax.plugin.unstructuredstorage.reader.UnstructuredStorageReaderUtil;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.ql.io.RCFile;
import org.apache.hadoop.hive.ql.io.RCFileOutputFormat;
import org.apache.hadoop.hive.serde2.SerDe;
import org.apache.hadoop.hive.serde2.columnar.BytesRefArrayWritable;
import org.apache.hadoop.hive.serde2.columnar.BytesRefWritable;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.RecordWriter;
import org.apache.hadoop.mapred.Reporter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HDFSUtil on a MiniDFSCluster: path work, reading files into records, writing records through a
 * table's serde and output format.
 */
public class HDFSUtilTest {

    private static final String QL = "org.apache.hadoop.hive.ql.io.";
    private static final String[][] FORMATS = {
            {"TEXT", "org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe", QL + "HiveIgnoreKeyTextOutputFormat"},
            {"ORC", QL + "orc.OrcSerde", QL + "orc.OrcOutputFormat"},
            {"PARQUET", QL + "parquet.serde.ParquetHiveSerDe", QL + "parquet.MapredParquetOutputFormat"}};
    private static final String AUTH = "\"security\":{\"auth\":{\"type\":\"DEFAULT\"}},\"fieldDelimiter\":\",\",";
    private static final String TABLE_COLUMNS = "{\"name\":\"id\",\"type\":\"bigint\"},{\"name\":\"name\",\"type\":\"string\"},"
            + "{\"name\":\"score\",\"type\":\"double\"},{\"name\":\"level\",\"type\":\"%s\"}";

    private static String hdfs;
    private static FileSystem fs;
    private static HDFSUtil util;

    @BeforeClass
    public static void start() throws Exception {
        hdfs = MiniHdfs.start();
        fs = MiniHdfs.fs();
        util = HDFSUtil.instance(hdfs, null, null, null, null);
    }

    @AfterClass
    public static void stop() {
        if (util != null) {
            util.closeFs();
        }
        MiniHdfs.stop();
    }

    @Test
    public void filesAreFoundByTheirContentAndMovedClearedAndDeleted() throws Exception {
        String dir = hdfs + "/u1";
        for (String[] format : FORMATS) {
            write(format, dir + "/f." + format[0].toLowerCase(), "tinyint", row(new LongColumn("1")));
        }
        try (SequenceFile.Writer seq = SequenceFile.createWriter(fs.getConf(), SequenceFile.Writer.file(new Path(dir, "f.seq")),
                SequenceFile.Writer.keyClass(Text.class), SequenceFile.Writer.valueClass(Text.class))) {
            seq.append(new Text("k"), new Text("v"));
        }
        JobConf rcConf = new JobConf(fs.getConf());
        RCFileOutputFormat.setColumnNumber(rcConf, 1);
        RCFile.Writer rc = new RCFile.Writer(fs, rcConf, new Path(dir, "f.rc"));
        BytesRefArrayWritable rcRow = new BytesRefArrayWritable(1);
        rcRow.set(0, new BytesRefWritable("x".getBytes(StandardCharsets.UTF_8)));
        rc.append(rcRow);
        rc.close();
        fs.mkdirs(new Path(dir, "dt=1"));
        fs.rename(new Path(dir, "f.text"), new Path(dir, "dt=1/f.text"));

        assertEquals(names("f.text"), names(util.getAllFiles(dir, HDFSFileType.TEXT)));
        assertEquals(names("f.orc"), names(util.getAllFiles(dir, HDFSFileType.ORC)));
        assertEquals(names("f.parquet"), names(util.getAllFiles(dir, HDFSFileType.PARQUET)));
        assertEquals(names("f.seq"), names(util.getAllFiles(dir, HDFSFileType.SEQ)));
        assertEquals(names("f.rc"), names(util.getAllFiles(dir, HDFSFileType.RC)));
        assertEquals(names("f.seq"), names(util.getAllFiles(Arrays.asList(dir + "/f.*", dir + "/dt=*"), HDFSFileType.SEQ)));

        // a directory moves onto a directory file by file, nested files flat, empty files stay
        String moved = hdfs + "/u1moved";
        fs.mkdirs(new Path(moved));
        fs.create(new Path(dir, "empty")).close();
        util.renamePath(dir, moved);
        assertEquals(names("f.text", "f.orc", "f.parquet", "f.seq", "f.rc"), list(moved));
        assertEquals(names("empty", "dt=1"), list(dir));
        util.renamePath(moved + "/f.seq", moved + "/g.seq");
        assertTrue(util.isPathExists(moved + "/g.seq"));
        assertFalse(util.isPathExists(moved + "/f.seq"));
        assertThrows(DataXException.class, () -> util.renamePath(hdfs + "/missing", moved));
        assertThrows(DataXException.class, () -> util.renamePath(dir, moved + "/g.seq"));

        util.deleteFiles(moved + "/g.seq", moved + "/missing");
        assertEquals(names("f.text", "f.orc", "f.parquet", "f.rc"), list(moved));
        util.clearDir(moved);
        assertTrue(util.isPathExists(moved));
        assertEquals(names(), list(moved));
        util.deleteDir(new Path(dir));
        assertFalse(util.isPathExists(dir));
    }

    @Test
    public void textRowsBecomeRecordsWithConstantsPartitionValuesAndNullRules() throws Exception {
        String file = textFile(hdfs + "/u2/dt=20240101/part-0", "1,alice,2024-01-02\n\\N,-,\\N\n");
        Configuration conf = Configuration.from("{" + AUTH + "\"nullFormat\":\"-\",\"nullMode\":\"empty\",\"column\":["
                + "{\"index\":0,\"type\":\"bigint\"},{\"name\":\"name\",\"type\":\"string\"},"
                + "{\"name\":\"day\",\"type\":\"date\",\"format\":\"yyyy-MM-dd\"},"
                + "{\"name\":\"src\",\"type\":\"string\",\"value\":\"web\"},{\"name\":\"dt\",\"type\":\"bigint\"}]}");

        List<Record> rows = read(HDFSFileType.TEXT, file, conf);

        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("1", "alice", "2024-01-02 00:00:00", "web", "20240101"), strings(rows.get(0)));
        // nullMode empty: a null (\N, or the nullFormat text) is 0 or "", a date stays null
        assertEquals(Arrays.asList("0", "", null, "web", "20240101"), strings(rows.get(1)));
    }

    @Test
    public void aRowWithAnUnsupportedTypeOrAFailedConversionIsDirtyAndNotSent() throws Exception {
        String file = textFile(hdfs + "/u5/part-0", "1,a\n");
        for (String column : new String[]{"{\"name\":\"m\",\"type\":\"map<string,int>\"}", "{\"name\":\"src\",\"type\":\"bigint\",\"value\":\"web\"}"}) {
            List<String> dirty = new ArrayList<>();
            List<Record> rows = read(HDFSFileType.TEXT, file, Configuration.from("{" + AUTH + "\"column\":[{\"name\":\"id\",\"type\":\"bigint\"},"
                    + column + "]}"), (record, cause, message) -> dirty.add(message));
            assertEquals(1, dirty.size());
            assertEquals(0, rows.size());
        }
    }

    @Test
    public void arrayColumnsAreReadWithNullBooleansByNameAndByPosition() throws Exception {
        String file = textFile(hdfs + "/u6/part-0", "1,true\u0002\\N\n");
        for (String flags : new String[]{"\"name\":\"flags\"", "\"index\":1"}) {
            Configuration conf = Configuration.from("{" + AUTH + "\"column\":[{\"name\":\"id\",\"type\":\"bigint\"},{" + flags
                    + ",\"type\":\"array<boolean>\"}]}");
            assertEquals(Arrays.asList("1", "[\"true\",null]"), strings(read(HDFSFileType.TEXT, file, conf).get(0)));
        }
    }

    @Test
    public void recordsAreWrittenThroughTheTableSerdeAndReadBack() throws Exception {
        Properties secret = new Properties();
        secret.setProperty("character.filter", "true");
        for (String[] format : FORMATS) {
            String file = hdfs + "/u3/" + format[0] + "/DATAX_1_0";
            write(format, file, "tinyint", secret, row(new LongColumn("1"), new StringColumn("a\nb"), new DoubleColumn("1.5"), new LongColumn("7")),
                    row(new LongColumn("2"), new StringColumn(null), new DoubleColumn(null), new LongColumn(null)));

            List<Record> rows = read(HDFSFileType.valueOf(format[0]), file, config("bigint"));

            assertEquals(2, rows.size());
            // the character filter takes newlines out of text files only
            assertEquals(Arrays.asList("1", format[0].equals("TEXT") ? "ab" : "a\nb", "1.5", "7"), strings(rows.get(0)));
            assertEquals(Arrays.asList("2", null, null, null), strings(rows.get(1)));
        }

        Configuration conf = config("tinyint");
        List<ColumnEntry> columns = UnstructuredStorageReaderUtil.getListColumnEntry(conf, "column");
        SerDe serde = util.getSerde(FORMATS[0][1], columns, conf);
        StructObjectInspector inspector = util.getInspectorFromSerde(serde, columns);
        assertThrows(DataXException.class, () -> util.transportRowRecord(row(new StringColumn("one")), columns, serde, inspector, null));
    }

    @Test
    public void decimalsLongsTinyintsArraysAndCharTypesAreWrittenAndReadBackAsHiveStoresThem() throws Exception {
        String[] rc = {"RC", "org.apache.hadoop.hive.serde2.columnar.LazyBinaryColumnarSerDe", QL + "RCFileOutputFormat"};
        assertEquals("12.35", level(FORMATS[0], "decimal(10,2)", "12.345"));
        assertEquals("0", level(FORMATS[0], "decimal(10,2)", ""));
        assertEquals("1", level(FORMATS[0], "decimal", "1"));
        assertEquals("1.25", level(rc, "decimal(10,2)", "1.25"));
        assertEquals("9000000000", level(FORMATS[2], "long", "9000000000"));
        assertEquals("-5", level(FORMATS[0], "tinyint", "-5"));
        assertEquals("[1,2,3]", level(FORMATS[0], "array<int>", "[1,2,3]"));
        assertEquals("[]", level(FORMATS[0], "array<bigint>", "[]"));
        assertEquals("ab", level(FORMATS[0], "varchar(10)", "a\nb"));
    }

    @Test
    public void aGivenRpcProtectionIsApplied() throws Exception {
        Field instance = HDFSUtil.class.getDeclaredField("instance");
        Field hadoopConf = HDFSUtil.class.getDeclaredField("hadoopConf");
        instance.setAccessible(true);
        hadoopConf.setAccessible(true);
        instance.set(null, null);
        HDFSUtil privacy = HDFSUtil.instance(hdfs, null, "privacy", null, null);
        instance.set(null, util);
        assertEquals("privacy", ((org.apache.hadoop.conf.Configuration) hadoopConf.get(privacy)).get("hadoop.rpc.protection"));
    }

    /** Writes one row with this level type and value (character filter on) and reads its level back. */
    private static String level(String[] format, String levelType, String value) throws Exception {
        Properties secret = new Properties();
        secret.setProperty("character.filter", "true");
        String file = hdfs + "/u4/" + System.nanoTime();
        write(format, file, levelType, secret, row(new LongColumn("1"), new StringColumn("a"), new DoubleColumn("1.5"), new StringColumn(value)));
        return read(HDFSFileType.valueOf(format[0]), file, config(levelType)).get(0).getColumn(3).asString();
    }

    private static Configuration config(String levelType) {
        return Configuration.from("{" + AUTH + "\"column\":[" + String.format(TABLE_COLUMNS, levelType) + "]}");
    }

    /** What HiveWriter.Task does: the table's serde and output format, one writer per file. */
    private static void write(String[] format, String file, String levelType, Record... rows) throws Exception {
        write(format, file, levelType, null, rows);
    }

    private static void write(String[] format, String file, String levelType, Properties secret, Record... rows) throws Exception {
        Configuration conf = config(levelType);
        List<ColumnEntry> columns = UnstructuredStorageReaderUtil.getListColumnEntry(conf, "column");
        SerDe serde = util.getSerde(format[1], columns, conf);
        StructObjectInspector inspector = util.getInspectorFromSerde(serde, columns);
        RecordWriter writer = util.newRecordWriter(file, util.getOutputFormat(format[2]), serde, conf);
        for (Record row : rows) {
            writer.write(NullWritable.get(), util.transportRowRecord(row, columns, serde, inspector, secret));
        }
        writer.close(Reporter.NULL);
    }

    private static String textFile(String file, String text) throws Exception {
        try (OutputStream out = fs.create(new Path(file))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static List<Record> read(HDFSFileType type, String file, Configuration conf) {
        return read(type, file, conf, (record, cause, message) -> fail(message));
    }

    private static List<Record> read(HDFSFileType type, String file, Configuration conf, TaskPluginCollector dirty) {
        List<Record> rows = new ArrayList<>();
        RecordSender sender = new RecordSender() {
            @Override
            public Record createRecord() {
                return new Record();
            }

            @Override
            public void sendToWriter(Record record) {
                rows.add(record);
            }
        };
        util.startRead(sender, dirty, file, util.getInputFormat(type), util.getSerde(type, conf), conf);
        return rows;
    }

    private static Record row(Column... columns) {
        Record record = new Record();
        Arrays.stream(columns).forEach(record::addColumn);
        return record;
    }

    private static List<String> strings(Record record) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < record.getColumnNumber(); i++) {
            values.add(record.getColumn(i).asString());
        }
        return values;
    }

    private static Set<String> names(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    private static Set<String> names(Collection<String> paths) {
        return paths.stream().map(p -> new Path(p).getName()).collect(Collectors.toCollection(TreeSet::new));
    }

    private static Set<String> list(String dir) throws Exception {
        return Arrays.stream(fs.listStatus(new Path(dir))).map(FileStatus::getPath).map(Path::getName)
                .collect(Collectors.toCollection(TreeSet::new));
    }
}
