/*
 * Holds one JVM-wide catalog of databases (name to location, where null means the warehouse
 * directory) and tables keyed `db.table`, with callers synchronizing on the single instance.
 * `sync` replays the `.sql` scripts of the folder named by a system property through `HiveSql`. It
 * remembers each file's modification time and length, so an unchanged file is skipped and a
 * changed one first drops the tables it created. A failing script removes the tables it had added.
 * The static helpers qualify locations against `fs.defaultFS` and make, delete, measure and write
 * paths through a Hadoop `FileSystem` built from the session settings.
 */
package org.apache.hive.jdbc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.ContentSummary;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Part of the HiveServer2 / Impala stand-in (see {@link HiveDriver}): the metastore it stands in
 * for. Keeps databases and tables for the whole JVM, loads the catalog folder, and does the file
 * system work (directories, sizes, files) through Hadoop's {@code FileSystem}.
 */
final class HiveCatalog {
    static final HiveCatalog INSTANCE = new HiveCatalog();

    /** Database name to location; the default database's location follows the warehouse setting. */
    final Map<String, String> databases = new TreeMap<>();
    /** {@code db.table} to table. */
    final Map<String, HiveTable> tables = new TreeMap<>();
    private final Map<String, List<Long>> loadedFiles = new HashMap<>();
    private final Map<String, Set<String>> fileTables = new HashMap<>();

    private HiveCatalog() {
        databases.put("default", null);
    }

    void requireDb(String db) throws SQLException {
        if (!databases.containsKey(db)) {
            throw new SQLException("Database '" + db + "' does not exist", "42000", 10072);
        }
    }

    String dbLocation(Map<String, String> conf, String db) {
        String location = databases.get(db);
        return location != null ? location : qualify(conf, conf.get("hive.metastore.warehouse.dir"));
    }

    HiveTable table(String db, String name) throws SQLException {
        HiveTable table = tables.get(db + "." + name);
        if (table == null) {
            throw new SQLException("Table not found " + db + "." + name, "42S02", 10001);
        }
        return table;
    }

    /** Runs the catalog folder's new and changed {@code .sql} files (rules in {@link HiveDriver}). */
    synchronized void sync(Map<String, String> settings) throws SQLException {
        String folder = System.getProperty(HiveDriver.CATALOG_PROPERTY);
        if (folder == null || folder.trim().isEmpty()) {
            return;
        }
        File root = new File(folder.trim());
        if (!root.isDirectory()) {
            throw new SQLException("catalog folder " + root + " is not a folder");
        }
        runScripts(root, "default", settings);
        for (File dir : sorted(root.listFiles(File::isDirectory))) {
            runScripts(dir, dir.getName().toLowerCase(), settings);
        }
    }

    private void runScripts(File dir, String db, Map<String, String> settings) throws SQLException {
        for (File file : sorted(dir.listFiles(f -> f.isFile() && f.getName().endsWith(".sql")))) {
            String key = file.getAbsolutePath();
            List<Long> stamp = Arrays.asList(file.lastModified(), file.length());
            if (stamp.equals(loadedFiles.get(key))) {
                continue;
            }
            tables.keySet().removeAll(fileTables.getOrDefault(key, new HashSet<>()));
            Set<String> before = new HashSet<>(tables.keySet());
            String statement = null;
            try {
                if (!databases.containsKey(db)) {
                    HiveSql.execute(new HiveSql.Session("default", settings, "hive", false), "CREATE DATABASE `" + db + "`");
                }
                HiveSql.Session session = new HiveSql.Session(db, new TreeMap<>(settings), "hive", false);
                for (String each : HiveSql.split(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                    statement = each;
                    HiveSql.execute(session, each);
                }
            } catch (SQLException | IOException e) {
                tables.keySet().retainAll(before);
                throw new SQLException("catalog file " + file + (statement == null ? "" : ", statement [" + statement + "]")
                        + ": " + e.getMessage(), e);
            }
            Set<String> created = new HashSet<>(tables.keySet());
            created.removeAll(before);
            fileTables.put(key, created);
            loadedFiles.put(key, stamp);
        }
    }

    private static List<File> sorted(File[] files) {
        List<File> list = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (!file.getName().startsWith(".")) {
                list.add(file);
            }
        }
        list.sort(null);
        return list;
    }

    /** A location without a scheme is put on {@code fs.defaultFS}; a trailing slash is dropped. */
    static String qualify(Map<String, String> conf, String location) {
        String qualified = location;
        if (!location.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            String fs = conf.get("fs.defaultFS").replaceAll("/+$", "");
            qualified = fs + (location.startsWith("/") ? "" : "/") + location;
        }
        return qualified.length() > 1 && qualified.endsWith("/") && !qualified.endsWith(":///")
                ? qualified.substring(0, qualified.length() - 1) : qualified;
    }

    private static Configuration hadoop(Map<String, String> conf) {
        Configuration configuration = new Configuration();
        conf.forEach(configuration::set);
        return configuration;
    }

    static void mkdirs(Map<String, String> conf, String location) throws SQLException {
        try {
            Path path = new Path(location);
            if (!path.getFileSystem(hadoop(conf)).mkdirs(path)) {
                throw new IOException("mkdirs returned false");
            }
        } catch (IOException | RuntimeException e) {
            throw new SQLException("cannot make directory " + location + ": " + e, e);
        }
    }

    static void delete(Map<String, String> conf, String location) throws SQLException {
        try {
            Path path = new Path(location);
            path.getFileSystem(hadoop(conf)).delete(path, true);
        } catch (IOException | RuntimeException e) {
            throw new SQLException("cannot delete " + location + ": " + e, e);
        }
    }

    /** Number of files and their total bytes under a location; zeros when it does not exist. */
    static long[] summary(Map<String, String> conf, String location) throws SQLException {
        try {
            Path path = new Path(location);
            ContentSummary summary = path.getFileSystem(hadoop(conf)).getContentSummary(path);
            return new long[] {summary.getFileCount(), summary.getLength()};
        } catch (FileNotFoundException e) {
            return new long[] {0, 0};
        } catch (IOException | RuntimeException e) {
            throw new SQLException("cannot read " + location + ": " + e, e);
        }
    }

    /** Writes a new file in a directory, named {@code 000000_0} or {@code 000000_0_copy_N}. */
    static String write(Map<String, String> conf, String dir, String content) throws SQLException {
        try {
            FileSystem fs = new Path(dir).getFileSystem(hadoop(conf));
            Path file = new Path(dir, "000000_0");
            for (int copy = 1; fs.exists(file); copy++) {
                file = new Path(dir, "000000_0_copy_" + copy);
            }
            try (OutputStream out = fs.create(file, false)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return file.toString();
        } catch (IOException | RuntimeException e) {
            throw new SQLException("cannot write into " + dir + ": " + e, e);
        }
    }
}
