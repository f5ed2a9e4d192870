/*
 * Keeps one table's columns, partition columns, buckets, storage settings and properties in
 * memory, and its partitions keyed by escaped k=v names after their specs are checked against the
 * partition columns. It renders them as DESCRIBE result rows and SHOW CREATE TABLE lines.
 */
package org.apache.hive.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the HiveServer2 / Impala stand-in (see {@link HiveDriver}): one metastore table with its
 * partitions, and the {@code DESCRIBE [FORMATTED]} rows and {@code SHOW CREATE TABLE} lines a
 * HiveServer2 gives for it.
 */
final class HiveTable {
    static final class Column {
        final String name;
        final String type;
        final String comment;

        Column(String name, String type, String comment) {
            this.name = name;
            this.type = type;
            this.comment = comment;
        }
    }

    static final class Partition {
        /** Partition column to value, in the table's partition column order. */
        final Map<String, String> spec;
        final String location;
        final long createTime = System.currentTimeMillis();
        final Map<String, String> params = new TreeMap<>();

        Partition(Map<String, String> spec, String location) {
            this.spec = spec;
            this.location = location;
            params.put("transient_lastDdlTime", String.valueOf(createTime / 1000));
        }
    }

    final String db;
    final String name;
    final List<Column> columns = new ArrayList<>();
    final List<Column> partitionColumns = new ArrayList<>();
    final List<String> bucketColumns = new ArrayList<>();
    final Map<String, String> serdeProps = new LinkedHashMap<>();
    /** TBLPROPERTIES, statistics and transient_lastDdlTime. */
    final Map<String, String> tblProps = new TreeMap<>();
    /** Partition name ({@code k=v/k2=v2}) to partition. */
    final Map<String, Partition> partitions = new LinkedHashMap<>();
    final long createTime = System.currentTimeMillis();
    boolean external;
    int buckets = -1;
    String comment;
    String owner;
    String location;
    String serde;
    String inputFormat;
    String outputFormat;

    HiveTable(String db, String name) {
        this.db = db;
        this.name = name;
        tblProps.put("transient_lastDdlTime", String.valueOf(createTime / 1000));
    }

    /** The spec in partition column order; every partition column must have a value, no other key. */
    Map<String, String> fullSpec(Map<String, String> spec) throws SQLException {
        if (partitionColumns.isEmpty()) {
            throw new SQLException("Table " + name + " is not partitioned but partition spec exists: " + spec, "42000", 10241);
        }
        Map<String, String> full = new LinkedHashMap<>();
        for (Column column : partitionColumns) {
            String value = spec.get(column.name);
            if (value == null || value.isEmpty()) {
                throw new SQLException("Partition spec " + spec + " is invalid; field " + column.name
                        + " does not exist or is empty", "42000", 10006);
            }
            full.put(column.name, value);
        }
        if (full.size() != spec.size()) {
            throw new SQLException("Partition spec " + spec + " names columns that are not partition columns of " + name,
                    "42000", 10006);
        }
        return full;
    }

    /** Partitions matching a spec that may leave columns out or give them no value. */
    List<Partition> matching(Map<String, String> spec) throws SQLException {
        for (String key : spec.keySet()) {
            if (partitionColumns.stream().noneMatch(c -> c.name.equals(key))) {
                throw new SQLException("Partition column " + key + " not found in table " + name, "42000", 10006);
            }
        }
        List<Partition> matches = new ArrayList<>();
        for (Partition partition : partitions.values()) {
            if (spec.entrySet().stream().allMatch(e -> e.getValue() == null || e.getValue().equals(partition.spec.get(e.getKey())))) {
                matches.add(partition);
            }
        }
        return matches;
    }

    /** {@code k=v/k2=v2}, values escaped the way partition directories are named. */
    static String partitionName(Map<String, String> spec) {
        StringBuilder name = new StringBuilder();
        spec.forEach((k, v) -> {
            name.append(name.length() == 0 ? "" : "/").append(k).append('=');
            for (char c : v.toCharArray()) {
                name.append(c < ' ' || c == 127 || "\"#%'*/:=?\\[]^{}".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
            }
        });
        return name.toString();
    }

    List<String[]> describe(boolean formatted, Partition partition) {
        List<String[]> rows = new ArrayList<>();
        if (formatted) {
            rows.add(row("# col_name", "data_type", "comment"));
            rows.add(row("", null, null));
        }
        columns.forEach(c -> rows.add(row(c.name, c.type, c.comment == null ? "" : c.comment)));
        if (!partitionColumns.isEmpty()) {
            rows.add(row("", null, null));
            rows.add(row("# Partition Information", null, null));
            rows.add(row("# col_name", "data_type", "comment"));
            rows.add(row("", null, null));
            partitionColumns.forEach(c -> rows.add(row(c.name, c.type, c.comment == null ? "" : c.comment)));
        }
        if (!formatted) {
            return rows;
        }
        rows.add(row("", null, null));
        if (partition == null) {
            rows.add(row("# Detailed Table Information", null, null));
            rows.add(row("Database:", db, null));
            rows.add(row("Owner:", owner, null));
            rows.add(row("CreateTime:", new Date(createTime).toString(), null));
            rows.add(row("LastAccessTime:", "UNKNOWN", null));
            rows.add(row("Protect Mode:", "None", null));
            rows.add(row("Retention:", "0", null));
            rows.add(row("Location:", location, null));
            rows.add(row("Table Type:", external ? "EXTERNAL_TABLE" : "MANAGED_TABLE", null));
            Map<String, String> params = new TreeMap<>(tblProps);
            if (external) {
                params.put("EXTERNAL", "TRUE");
            }
            if (comment != null) {
                params.put("comment", comment);
            }
            parameters(rows, "Table Parameters:", params);
        } else {
            rows.add(row("# Detailed Partition Information", null, null));
            rows.add(row("Partition Value:", new ArrayList<>(partition.spec.values()).toString(), null));
            rows.add(row("Database:", db, null));
            rows.add(row("Table:", name, null));
            rows.add(row("CreateTime:", new Date(partition.createTime).toString(), null));
            rows.add(row("LastAccessTime:", "UNKNOWN", null));
            rows.add(row("Protect Mode:", "None", null));
            rows.add(row("Location:", partition.location, null));
            parameters(rows, "Partition Parameters:", partition.params);
        }
        rows.add(row("", null, null));
        rows.add(row("# Storage Information", null, null));
        rows.add(row("SerDe Library:", serde, null));
        rows.add(row("InputFormat:", inputFormat, null));
        rows.add(row("OutputFormat:", outputFormat, null));
        rows.add(row("Compressed:", "No", null));
        rows.add(row("Num Buckets:", String.valueOf(buckets), null));
        rows.add(row("Bucket Columns:", bucketColumns.toString(), null));
        // Sort columns are always shown as an empty list, because this stub keeps none. Hive
        // instead lists the table's SORTED BY columns here. For the same reason, showCreate never
        // writes a SORTED BY clause.
        rows.add(row("Sort Columns:", "[]", null));
        parameters(rows, "Storage Desc Params:", serdeProps);
        return rows;
    }

    private static void parameters(List<String[]> rows, String title, Map<String, String> params) {
        rows.add(row(title, null, null));
        params.forEach((k, v) -> rows.add(row("", k, escape(v, false))));
    }

    /** A result row; the name and type fields are padded as HiveServer2 pads them. */
    private static String[] row(String name, String type, String comment) {
        return new String[] {String.format("%-20s", name), type == null ? null : String.format("%-20s", type), comment};
    }

    List<String> showCreate() {
        List<String> lines = new ArrayList<>();
        lines.add("CREATE " + (external ? "EXTERNAL " : "") + "TABLE `" + name + "`(");
        columnLines(lines, columns);
        if (comment != null) {
            lines.add("COMMENT " + quote(comment));
        }
        if (!partitionColumns.isEmpty()) {
            lines.add("PARTITIONED BY ( ");
            columnLines(lines, partitionColumns);
        }
        if (buckets > 0) {
            lines.add("CLUSTERED BY ( ");
            for (int i = 0; i < bucketColumns.size(); i++) {
                lines.add("  `" + bucketColumns.get(i) + "`" + (i == bucketColumns.size() - 1 ? ") " : ", "));
            }
            lines.add("INTO " + buckets + " BUCKETS");
        }
        lines.add("ROW FORMAT SERDE ");
        lines.add("  " + quote(serde) + " ");
        if (!serdeProps.isEmpty()) {
            lines.add("WITH SERDEPROPERTIES ( ");
            propertyLines(lines, serdeProps, ") ");
        }
        lines.add("STORED AS INPUTFORMAT ");
        lines.add("  " + quote(inputFormat) + " ");
        lines.add("OUTPUTFORMAT ");
        lines.add("  " + quote(outputFormat));
        lines.add("LOCATION");
        lines.add("  " + quote(location));
        lines.add("TBLPROPERTIES (");
        propertyLines(lines, tblProps, ")");
        return lines;
    }

    private static void columnLines(List<String> lines, List<Column> columns) {
        for (int i = 0; i < columns.size(); i++) {
            Column c = columns.get(i);
            lines.add("  `" + c.name + "` " + c.type + (c.comment == null ? "" : " COMMENT " + quote(c.comment))
                    + (i == columns.size() - 1 ? ")" : ", "));
        }
    }

    private static void propertyLines(List<String> lines, Map<String, String> props, String close) {
        int i = 0;
        for (Map.Entry<String, String> e : props.entrySet()) {
            lines.add("  " + quote(e.getKey()) + "=" + quote(e.getValue()) + (++i == props.size() ? close : ", "));
        }
    }

    static String quote(String value) {
        return "'" + escape(value, true) + "'";
    }

    /** Backslash escapes for control characters (and for quotes inside a SQL string literal). */
    static String escape(String value, boolean literal) {
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\n') {
                out.append("\\n");
            } else if (c == '\t') {
                out.append("\\t");
            } else if (c == '\r') {
                out.append("\\r");
            } else if (c < ' ' || c == 127) {
                out.append(String.format("\\u%04X", (int) c));
            } else if (c == '\\' || literal && c == '\'') {
                out.append('\\').append(c);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
