package org.apache.hive.jdbc;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the HiveServer2 / Impala stand-in (see {@link HiveDriver}): reads one statement and runs
 * it against the {@link HiveCatalog}, giving a result (labels and rows) or {@code null} for a
 * statement without one.
 */
final class HiveSql {
    static final String LAZY_SIMPLE_SERDE = "org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe";
    static final String TEXT_INPUT_FORMAT = "org.apache.hadoop.mapred.TextInputFormat";
    private static final List<String> HIVE_DESCRIBE = Arrays.asList("col_name", "data_type", "comment");
    private static final List<String> IMPALA_DESCRIBE = Arrays.asList("name", "type", "comment");
    private static final Pattern SET = Pattern.compile("(?is)set(?:\\s+(.*))?");
    /** STORED AS name to serde, input format and output format. */
    private static final Map<String, String[]> FORMATS = new HashMap<>();

    static {
        String ql = "org.apache.hadoop.hive.ql.io.";
        FORMATS.put("TEXTFILE", new String[] {LAZY_SIMPLE_SERDE, TEXT_INPUT_FORMAT, ql + "HiveIgnoreKeyTextOutputFormat"});
        FORMATS.put("SEQUENCEFILE", new String[] {LAZY_SIMPLE_SERDE, "org.apache.hadoop.mapred.SequenceFileInputFormat",
                ql + "HiveSequenceFileOutputFormat"});
        FORMATS.put("RCFILE", new String[] {"org.apache.hadoop.hive.serde2.columnar.LazyBinaryColumnarSerDe",
                ql + "RCFileInputFormat", ql + "RCFileOutputFormat"});
        FORMATS.put("ORC", new String[] {ql + "orc.OrcSerde", ql + "orc.OrcInputFormat", ql + "orc.OrcOutputFormat"});
        FORMATS.put("PARQUET", new String[] {ql + "parquet.serde.ParquetHiveSerDe", ql + "parquet.MapredParquetInputFormat",
                ql + "parquet.MapredParquetOutputFormat"});
        FORMATS.put("AVRO", new String[] {"org.apache.hadoop.hive.serde2.avro.AvroSerDe", ql + "avro.AvroContainerInputFormat",
                ql + "avro.AvroContainerOutputFormat"});
    }

    /** One connection's state. */
    static final class Session {
        String db;
        final Map<String, String> conf;
        final String user;
        final boolean impala;

        Session(String db, Map<String, String> conf, String user, boolean impala) {
            this.db = db;
            this.conf = conf;
            this.user = user;
            this.impala = impala;
        }
    }

    /** A statement's result set: column labels and rows of strings (null for SQL NULL). */
    static final class Result {
        final List<String> labels;
        final List<String[]> rows;

        Result(List<String> labels, List<String[]> rows) {
            this.labels = labels;
            this.rows = rows;
        }
    }

    private HiveSql() {
    }

    /** Splits a script into statements at the semicolons outside quotes and comments. */
    static List<String> split(String script) throws SQLException {
        List<String> statements = new ArrayList<>();
        int start = -1;
        for (Tok tok : tokenize(script)) {
            if (tok.is(";")) {
                if (start >= 0) {
                    statements.add(script.substring(start, tok.pos).trim());
                }
                start = -1;
            } else if (start < 0) {
                start = tok.pos;
            }
        }
        if (start >= 0) {
            statements.add(script.substring(start).trim());
        }
        return statements;
    }

    static Result execute(Session s, String sql) throws SQLException {
        if (sql == null || sql.trim().isEmpty()) {
            throw new SQLException("Error while processing statement: empty statement", "42000");
        }
        List<String> statements = split(sql);
        if (statements.size() != 1) {
            throw syntax("one statement expected, got " + statements.size());
        }
        Matcher set = SET.matcher(statements.get(0));
        if (set.matches()) {
            return set(s, set.group(1) == null ? "" : set.group(1).trim());
        }
        HiveCatalog catalog = HiveCatalog.INSTANCE;
        synchronized (catalog) {
            return run(s, new Cursor(tokenize(statements.get(0))), catalog);
        }
    }

    private static Result set(Session s, String text) {
        List<String[]> rows = new ArrayList<>();
        int eq = text.indexOf('=');
        if (eq > 0) {
            s.conf.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
            return null;
        }
        if (text.isEmpty() || text.equals("-v")) {
            s.conf.forEach((k, v) -> rows.add(new String[] {k + "=" + v}));
        } else {
            String value = s.conf.get(text);
            rows.add(new String[] {value == null ? text + " is undefined" : text + "=" + value});
        }
        return new Result(Collections.singletonList("set"), rows);
    }

    private static Result run(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        if (c.accept("USE")) {
            String db = c.name();
            c.end();
            catalog.requireDb(db);
            s.db = db;
            return null;
        } else if (c.accept("CREATE")) {
            if (c.accept("DATABASE") || c.accept("SCHEMA")) {
                return createDatabase(s, c, catalog);
            }
            c.accept("TEMPORARY");
            boolean external = c.accept("EXTERNAL");
            c.expect("TABLE");
            return createTable(s, c, catalog, external);
        } else if (c.accept("DROP", "TABLE")) {
            return dropTable(s, c, catalog);
        } else if (c.accept("ALTER", "TABLE")) {
            return alterTable(s, c, catalog);
        } else if (c.accept("DESCRIBE") || c.accept("DESC")) {
            boolean formatted = c.accept("FORMATTED");
            if (c.is("EXTENDED") || c.is("DATABASE") || c.is("SCHEMA") || c.is("FUNCTION")) {
                throw unsupported("DESCRIBE " + c.peek().text);
            }
            HiveTable t = table(s, c, catalog);
            HiveTable.Partition partition = null;
            if (c.accept("PARTITION")) {
                Map<String, String> spec = t.fullSpec(spec(c, true));
                partition = t.partitions.get(HiveTable.partitionName(spec));
                if (partition == null) {
                    throw new SQLException("Partition not found " + spec + " in table " + t.name, "42000", 10006);
                }
            }
            c.end();
            return new Result(s.impala ? IMPALA_DESCRIBE : HIVE_DESCRIBE, t.describe(formatted, partition));
        } else if (c.accept("SHOW")) {
            return show(s, c, catalog);
        } else if (c.is("ANALYZE") && !s.impala) {
            c.expect("ANALYZE", "TABLE");
            return analyze(s, c, catalog);
        } else if (c.is("REFRESH") && s.impala) {
            c.expect("REFRESH");
            HiveTable t = table(s, c, catalog);
            if (c.accept("PARTITION")) {
                Map<String, String> spec = t.fullSpec(spec(c, true));
                if (!t.partitions.containsKey(HiveTable.partitionName(spec))) {
                    throw new SQLException("Partition spec does not exist: " + spec, "42000");
                }
            }
            c.end();
            return null;
        } else if (c.accept("INSERT")) {
            return insert(s, c, catalog);
        } else if (c.is("ANALYZE") || c.is("REFRESH")) {
            throw c.error();
        }
        throw unsupported(c.peek().text + " statements");
    }

    private static Result createDatabase(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        boolean ifNotExists = c.accept("IF", "NOT", "EXISTS");
        String db = c.name();
        String location = null;
        while (!c.atEnd()) {
            if (c.accept("COMMENT")) {
                c.string();
            } else if (c.accept("LOCATION")) {
                location = HiveCatalog.qualify(s.conf, c.string());
            } else if (c.accept("WITH", "DBPROPERTIES")) {
                properties(c);
            } else {
                throw c.error();
            }
        }
        if (catalog.databases.containsKey(db)) {
            if (ifNotExists) {
                return null;
            }
            throw new SQLException("Database " + db + " already exists", "42000", 10242);
        }
        location = location != null ? location : catalog.dbLocation(s.conf, "default") + "/" + db + ".db";
        HiveCatalog.mkdirs(s.conf, location);
        catalog.databases.put(db, location);
        return null;
    }

    private static Result createTable(Session s, Cursor c, HiveCatalog catalog, boolean external) throws SQLException {
        boolean ifNotExists = c.accept("IF", "NOT", "EXISTS");
        String[] name = qualifiedName(s, c);
        catalog.requireDb(name[0]);
        HiveTable t = new HiveTable(name[0], name[1]);
        t.external = external;
        if (!c.is("(")) {
            throw unsupported("CREATE TABLE without a column list (LIKE, AS SELECT)");
        }
        columns(c, t.columns);
        String format = null;
        String rowSerde = null;
        String location = null;
        Map<String, String> serdeProps = new LinkedHashMap<>();
        while (!c.atEnd()) {
            if (c.accept("COMMENT")) {
                t.comment = c.string();
            } else if (c.accept("PARTITIONED", "BY")) {
                columns(c, t.partitionColumns);
            } else if (c.accept("CLUSTERED", "BY", "(")) {
                do {
                    t.bucketColumns.add(c.name());
                } while (c.accept(","));
                c.expect(")");
                if (c.accept("SORTED", "BY", "(")) {
                    while (!c.accept(")")) {
                        c.next();
                    }
                }
                c.expect("INTO");
                t.buckets = Integer.parseInt(c.next().text);
                c.expect("BUCKETS");
            } else if (c.accept("ROW", "FORMAT", "DELIMITED")) {
                delimited(c, serdeProps);
            } else if (c.accept("ROW", "FORMAT", "SERDE")) {
                rowSerde = c.string();
                if (c.accept("WITH", "SERDEPROPERTIES")) {
                    serdeProps.putAll(properties(c));
                }
            } else if (c.accept("STORED", "AS", "INPUTFORMAT")) {
                t.inputFormat = c.string();
                c.expect("OUTPUTFORMAT");
                t.outputFormat = c.string();
            } else if (c.accept("STORED", "AS")) {
                format = c.name().toUpperCase();
                if (!FORMATS.containsKey(format)) {
                    throw syntax("Unrecognized file format in STORED AS clause: " + format);
                }
            } else if (c.accept("LOCATION")) {
                location = c.string();
            } else if (c.accept("TBLPROPERTIES")) {
                t.tblProps.putAll(properties(c));
            } else if (c.is("AS")) {
                throw unsupported("CREATE TABLE ... AS SELECT");
            } else {
                throw c.error();
            }
        }
        if (format == null && t.inputFormat == null) {
            format = s.conf.getOrDefault("hive.default.fileformat", "TextFile").toUpperCase();
        }
        String[] formatClasses = FORMATS.getOrDefault(format, new String[] {LAZY_SIMPLE_SERDE, null, null});
        t.serde = rowSerde != null ? rowSerde : formatClasses[0];
        t.inputFormat = t.inputFormat != null ? t.inputFormat : formatClasses[1];
        t.outputFormat = t.outputFormat != null ? t.outputFormat : formatClasses[2];
        t.serdeProps.putAll(serdeProps);
        t.serdeProps.putIfAbsent("serialization.format", "1");
        String key = t.db + "." + t.name;
        if (catalog.tables.containsKey(key)) {
            if (ifNotExists) {
                return null;
            }
            throw new SQLException("AlreadyExistsException(message:Table " + t.name + " already exists)", "08S01", 1);
        }
        t.owner = s.user;
        t.location = location != null ? HiveCatalog.qualify(s.conf, location) : catalog.dbLocation(s.conf, t.db) + "/" + t.name;
        HiveCatalog.mkdirs(s.conf, t.location);
        catalog.tables.put(key, t);
        return null;
    }

    private static void columns(Cursor c, List<HiveTable.Column> columns) throws SQLException {
        c.expect("(");
        do {
            String name = c.name();
            String type = c.type();
            columns.add(new HiveTable.Column(name, type, c.accept("COMMENT") ? c.string() : null));
        } while (c.accept(","));
        c.expect(")");
    }

    /** ROW FORMAT DELIMITED clauses, kept under Hive's serde property names. */
    private static void delimited(Cursor c, Map<String, String> props) throws SQLException {
        while (true) {
            if (c.accept("FIELDS", "TERMINATED", "BY")) {
                String delim = c.string();
                props.put("field.delim", delim);
                props.put("serialization.format", delim);
                if (c.accept("ESCAPED", "BY")) {
                    props.put("escape.delim", c.string());
                }
            } else if (c.accept("COLLECTION", "ITEMS", "TERMINATED", "BY")) {
                props.put("colelction.delim", c.string());
            } else if (c.accept("MAP", "KEYS", "TERMINATED", "BY")) {
                props.put("mapkey.delim", c.string());
            } else if (c.accept("LINES", "TERMINATED", "BY")) {
                props.put("line.delim", c.string());
            } else if (c.accept("NULL", "DEFINED", "AS")) {
                props.put("serialization.null.format", c.string());
            } else {
                return;
            }
        }
    }

    private static Map<String, String> properties(Cursor c) throws SQLException {
        Map<String, String> props = new LinkedHashMap<>();
        c.expect("(");
        do {
            String key = c.string();
            c.expect("=");
            props.put(key, c.string());
        } while (c.accept(","));
        c.expect(")");
        return props;
    }

    private static Result dropTable(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        boolean ifExists = c.accept("IF", "EXISTS");
        String[] name = qualifiedName(s, c);
        c.accept("PURGE");
        c.end();
        HiveTable t = catalog.tables.get(name[0] + "." + name[1]);
        if (t == null) {
            if (ifExists || !s.impala && Boolean.parseBoolean(s.conf.getOrDefault("hive.exec.drop.ignorenonexistent", "true"))) {
                return null;
            }
            catalog.table(name[0], name[1]);
        }
        if (!t.external) {
            HiveCatalog.delete(s.conf, t.location);
        }
        catalog.tables.remove(name[0] + "." + name[1]);
        return null;
    }

    private static Result alterTable(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        HiveTable t = table(s, c, catalog);
        if (c.accept("ADD")) {
            boolean ifNotExists = c.accept("IF", "NOT", "EXISTS");
            Map<Map<String, String>, String> adds = new LinkedHashMap<>();
            do {
                c.expect("PARTITION");
                Map<String, String> spec = t.fullSpec(spec(c, true));
                adds.put(spec, c.accept("LOCATION") ? HiveCatalog.qualify(s.conf, c.string()) : null);
            } while (c.is("PARTITION"));
            c.end();
            for (Map.Entry<Map<String, String>, String> add : adds.entrySet()) {
                if (t.partitions.containsKey(HiveTable.partitionName(add.getKey())) && !ifNotExists) {
                    throw new SQLException("AlreadyExistsException(message:Partition already exists: " + add.getKey() + ")", "08S01", 1);
                }
            }
            for (Map.Entry<Map<String, String>, String> add : adds.entrySet()) {
                addPartition(s, t, add.getKey(), add.getValue());
            }
            return null;
        }
        if (c.accept("DROP")) {
            boolean ifExists = c.accept("IF", "EXISTS");
            List<HiveTable.Partition> drops = new ArrayList<>();
            do {
                c.expect("PARTITION");
                drops.addAll(t.matching(spec(c, true)));
            } while (c.accept(","));
            c.accept("PURGE");
            c.end();
            if (drops.isEmpty() && !ifExists) {
                throw new SQLException("No partition of " + t.name + " matches the spec", "42000", 10006);
            }
            for (HiveTable.Partition partition : drops) {
                if (!t.external) {
                    HiveCatalog.delete(s.conf, partition.location);
                }
                t.partitions.remove(HiveTable.partitionName(partition.spec));
            }
            return null;
        }
        throw unsupported("this ALTER TABLE form");
    }

    private static HiveTable.Partition addPartition(Session s, HiveTable t, Map<String, String> spec, String location)
            throws SQLException {
        String name = HiveTable.partitionName(spec);
        HiveTable.Partition partition = t.partitions.get(name);
        if (partition == null) {
            partition = new HiveTable.Partition(spec, location != null ? location : t.location + "/" + name);
            HiveCatalog.mkdirs(s.conf, partition.location);
            t.partitions.put(name, partition);
        }
        return partition;
    }

    private static Result show(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        List<String[]> rows = new ArrayList<>();
        String label;
        if (c.accept("CREATE", "TABLE")) {
            HiveTable t = table(s, c, catalog);
            c.end();
            t.showCreate().forEach(line -> rows.add(new String[] {line}));
            label = "createtab_stmt";
        } else if (c.accept("TABLES")) {
            String db = c.accept("IN") || c.accept("FROM") ? c.name() : s.db;
            c.end();
            catalog.requireDb(db);
            catalog.tables.values().stream().filter(t -> t.db.equals(db)).forEach(t -> rows.add(new String[] {t.name}));
            label = s.impala ? "name" : "tab_name";
        } else if (c.accept("PARTITIONS")) {
            HiveTable t = table(s, c, catalog);
            c.end();
            if (t.partitionColumns.isEmpty()) {
                throw new SQLException("Table " + t.name + " is not a partitioned table", "42000", 10241);
            }
            t.partitions.keySet().forEach(name -> rows.add(new String[] {name}));
            label = "partition";
        } else if (c.accept("DATABASES") || c.accept("SCHEMAS")) {
            c.end();
            catalog.databases.keySet().forEach(db -> rows.add(new String[] {db}));
            label = s.impala ? "name" : "database_name";
        } else {
            throw unsupported("this SHOW form");
        }
        return new Result(Collections.singletonList(label), rows);
    }

    /** Puts numFiles and totalSize, counted on the file system, into the table's or partitions' parameters. */
    private static Result analyze(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        HiveTable t = table(s, c, catalog);
        Map<String, String> spec = c.accept("PARTITION") ? spec(c, false) : null;
        c.expect("COMPUTE", "STATISTICS");
        if (c.is("FOR")) {
            throw unsupported("column statistics");
        }
        c.accept("NOSCAN");
        c.end();
        if (t.partitionColumns.isEmpty()) {
            if (spec != null) {
                t.fullSpec(spec);
            }
            statistics(s, t.tblProps, t.location);
            return null;
        }
        if (spec == null) {
            throw new SQLException("Table " + t.name + " is partitioned and no partitions are specified", "42000", 10115);
        }
        List<HiveTable.Partition> partitions = t.matching(spec);
        if (partitions.isEmpty()) {
            throw new SQLException("Partition not found " + spec + " in table " + t.name, "42000", 10006);
        }
        for (HiveTable.Partition partition : partitions) {
            statistics(s, partition.params, partition.location);
        }
        return null;
    }

    private static void statistics(Session s, Map<String, String> params, String location) throws SQLException {
        long[] summary = HiveCatalog.summary(s.conf, location);
        params.put("numFiles", String.valueOf(summary[0]));
        params.put("totalSize", String.valueOf(summary[1]));
        params.put("transient_lastDdlTime", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** INSERT INTO ... VALUES into a delimited text table: one new file of rows. */
    private static Result insert(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        if (!c.accept("INTO")) {
            throw unsupported("INSERT OVERWRITE");
        }
        c.accept("TABLE");
        HiveTable t = table(s, c, catalog);
        Map<String, String> spec = c.accept("PARTITION") ? t.fullSpec(spec(c, true)) : null;
        if (!c.accept("VALUES")) {
            throw unsupported("queries (INSERT ... SELECT)");
        }
        if (spec == null && !t.partitionColumns.isEmpty()) {
            throw unsupported("dynamic partition inserts");
        }
        if (!TEXT_INPUT_FORMAT.equals(t.inputFormat) || !LAZY_SIMPLE_SERDE.equals(t.serde)) {
            throw unsupported("INSERT ... VALUES into " + t.inputFormat + " tables");
        }
        String delim = t.serdeProps.getOrDefault("field.delim", "\u0001");
        String nullFormat = t.serdeProps.getOrDefault("serialization.null.format", "\\N");
        StringBuilder content = new StringBuilder();
        do {
            c.expect("(");
            List<String> values = new ArrayList<>();
            do {
                String value = c.accept("NULL") ? null : c.literal(true);
                values.add(value == null ? nullFormat : value);
            } while (c.accept(","));
            c.expect(")");
            if (values.size() != t.columns.size()) {
                throw new SQLException("Table " + t.name + " has " + t.columns.size() + " columns, but the row has "
                        + values.size() + " values", "42000", 10044);
            }
            content.append(String.join(delim, values)).append('\n');
        } while (c.accept(","));
        c.end();
        String dir = spec == null ? t.location : addPartition(s, t, spec, null).location;
        HiveCatalog.write(s.conf, dir, content.toString());
        return null;
    }

    private static String[] qualifiedName(Session s, Cursor c) throws SQLException {
        String first = c.name();
        return c.accept(".") ? new String[] {first, c.name()} : new String[] {s.db, first};
    }

    private static HiveTable table(Session s, Cursor c, HiveCatalog catalog) throws SQLException {
        String[] name = qualifiedName(s, c);
        return catalog.table(name[0], name[1]);
    }

    /** {@code (k=v, ...)}; with {@code valuesRequired} false a key may come without a value (null). */
    private static Map<String, String> spec(Cursor c, boolean valuesRequired) throws SQLException {
        Map<String, String> spec = new LinkedHashMap<>();
        c.expect("(");
        do {
            String key = c.name();
            spec.put(key, valuesRequired || c.is("=") ? c.expectThen("=").literal(false) : null);
        } while (c.accept(","));
        c.expect(")");
        return spec;
    }

    private static SQLException syntax(String message) {
        return new SQLSyntaxErrorException("Error while compiling statement: FAILED: ParseException " + message, "42000", 40000);
    }

    private static SQLException unsupported(String what) {
        return new SQLFeatureNotSupportedException("The HiveServer2 stand-in does not run " + what);
    }

    /** A token: kind {@code w} word, {@code q} `quoted` name, {@code s} string, {@code n} number, {@code p} punctuation. */
    private static final class Tok {
        final char kind;
        final String text;
        final int pos;

        Tok(char kind, String text, int pos) {
            this.kind = kind;
            this.text = text;
            this.pos = pos;
        }

        boolean is(String word) {
            return kind == 'w' ? text.equalsIgnoreCase(word) : kind == 'p' && text.equals(word);
        }
    }

    private static List<Tok> tokenize(String sql) throws SQLException {
        List<Tok> toks = new ArrayList<>();
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char ch = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (sql.startsWith("--", i)) {
                while (i < n && sql.charAt(i) != '\n') {
                    i++;
                }
            } else if (sql.startsWith("/*", i)) {
                i = sql.indexOf("*/", i + 2);
                if (i < 0) {
                    throw syntax("unclosed comment at " + start);
                }
                i += 2;
            } else if (ch == '\'' || ch == '"') {
                StringBuilder text = new StringBuilder();
                for (i++; ; ) {
                    if (i >= n) {
                        throw syntax("unclosed string at " + start);
                    }
                    char d = sql.charAt(i++);
                    if (d == ch) {
                        break;
                    }
                    i = d == '\\' && i < n ? unescape(sql, i, text) : append(text, d, i);
                }
                toks.add(new Tok('s', text.toString(), start));
            } else if (ch == '`') {
                i = sql.indexOf('`', i + 1);
                if (i < 0) {
                    throw syntax("unclosed ` at " + start);
                }
                toks.add(new Tok('q', sql.substring(start + 1, i++), start));
            } else if (Character.isDigit(ch)) {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                toks.add(new Tok('n', sql.substring(start, i), start));
            } else if (Character.isLetter(ch) || ch == '_') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_')) {
                    i++;
                }
                toks.add(new Tok('w', sql.substring(start, i), start));
            } else {
                toks.add(new Tok('p', String.valueOf(ch), i++));
            }
        }
        return toks;
    }

    private static int append(StringBuilder text, char c, int i) {
        text.append(c);
        return i;
    }

    /** Reads the escape after a backslash at {@code i}: \n \t \r \b \Z, octal \ooo, \\uXXXX, else the character itself. */
    private static int unescape(String sql, int i, StringBuilder text) {
        char e = sql.charAt(i);
        if (e >= '0' && e <= '7') {
            int end = i;
            while (end < sql.length() && end < i + 3 && sql.charAt(end) >= '0' && sql.charAt(end) <= '7') {
                end++;
            }
            text.append((char) Integer.parseInt(sql.substring(i, end), 8));
            return end;
        }
        if (e == 'u' && i + 5 <= sql.length() && sql.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
            text.append((char) Integer.parseInt(sql.substring(i + 1, i + 5), 16));
            return i + 5;
        }
        int at = "ntrbZ".indexOf(e);
        text.append(at >= 0 ? "\n\t\r\b\u001A".charAt(at) : e);
        return i + 1;
    }

    private static final class Cursor {
        private final List<Tok> toks;
        private int at;

        Cursor(List<Tok> toks) {
            this.toks = toks;
        }

        Tok peek() {
            return at < toks.size() ? toks.get(at) : null;
        }

        boolean atEnd() {
            return at >= toks.size();
        }

        boolean is(String word) {
            return !atEnd() && toks.get(at).is(word);
        }

        /** Consumes the words/punctuation if all come next, in order. */
        boolean accept(String... words) {
            for (int k = 0; k < words.length; k++) {
                if (at + k >= toks.size() || !toks.get(at + k).is(words[k])) {
                    return false;
                }
            }
            at += words.length;
            return true;
        }

        void expect(String... words) throws SQLException {
            if (!accept(words)) {
                throw error();
            }
        }

        Cursor expectThen(String word) throws SQLException {
            expect(word);
            return this;
        }

        Tok next() throws SQLException {
            if (atEnd()) {
                throw error();
            }
            return toks.get(at++);
        }

        void end() throws SQLException {
            if (!atEnd()) {
                throw error();
            }
        }

        /** A name, word or `quoted`, lower-cased as the metastore keeps names. */
        String name() throws SQLException {
            Tok tok = next();
            if (tok.kind != 'w' && tok.kind != 'q') {
                at--;
                throw error();
            }
            return tok.text.toLowerCase();
        }

        String string() throws SQLException {
            Tok tok = next();
            if (tok.kind != 's') {
                at--;
                throw error();
            }
            return tok.text;
        }

        /** A string or (signed) number; with {@code booleans} also TRUE / FALSE. */
        String literal(boolean booleans) throws SQLException {
            String sign = accept("-") ? "-" : "";
            Tok tok = next();
            if (tok.kind == 's' && sign.isEmpty() || tok.kind == 'n'
                    || booleans && sign.isEmpty() && (tok.is("TRUE") || tok.is("FALSE"))) {
                return tok.kind == 'w' ? tok.text.toLowerCase() : sign + tok.text;
            }
            at--;
            throw error();
        }

        /** A column type, normalised to lower case without spaces: {@code decimal(10,2)}, {@code map<string,int>}. */
        String type() throws SQLException {
            StringBuilder type = new StringBuilder(name());
            if (is("(") || is("<")) {
                int depth = 0;
                do {
                    Tok tok = next();
                    depth += tok.is("(") || tok.is("<") ? 1 : tok.is(")") || tok.is(">") ? -1 : 0;
                    type.append(tok.kind == 'w' || tok.kind == 'q' ? tok.text.toLowerCase() : tok.text);
                } while (depth > 0);
            }
            return type.toString();
        }

        SQLException error() {
            Tok tok = peek();
            return syntax(tok == null ? "cannot recognize input near '<EOF>'"
                    : "cannot recognize input near '" + tok.text + "' at position " + tok.pos);
        }
    }
}
