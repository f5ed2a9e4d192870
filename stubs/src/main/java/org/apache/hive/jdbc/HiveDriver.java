package org.apache.hive.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Stand-in for the HiveServer2 JDBC driver ({@code org.apache.hive.jdbc.HiveDriver}) together with
 * the HiveServer2 / Impala daemon and metastore behind it. No such server runs here, so this driver
 * keeps a JVM-wide catalog of databases, tables and partitions itself and answers the statements
 * that {@code HiveTableConfHolder} and {@code ImpalaTableConfHolder} send, computing every answer
 * from the CREATE TABLE / ALTER TABLE statements it was given. Directories (table, partition and
 * database locations, INSERT ... VALUES files) are made on the real file system through Hadoop's
 * {@code FileSystem}, so {@code hdfs://} and {@code file://} locations both work.
 *
 * <p>URLs: {@code jdbc:hive2://host:port[,host:port...][/db][;sessionVar=v...][?hiveConf=v;...][#hiveVar=v;...]}.
 * The path names the current database ({@code default} when absent); it must exist. Session
 * variables such as {@code principal}, {@code auth} or ZooKeeper discovery settings are accepted
 * and not used: nothing authenticates. The {@code ?} list is applied as session settings (shown by
 * {@code SET}). The user is the {@code user} connection property, else {@code anonymous}.
 *
 * <p>Dialect: a URL whose host list names a port listed in {@code hive.standin.impala.ports}
 * (default {@code 21050}, Impala's HiveServer2 port) speaks as Impala: DESCRIBE result columns are
 * {@code name}, {@code type}, {@code comment}, {@code REFRESH} is accepted and {@code ANALYZE} is a
 * syntax error. Any other port speaks as Hive: columns {@code col_name}, {@code data_type},
 * {@code comment}, {@code ANALYZE TABLE ... COMPUTE STATISTICS} is accepted and {@code REFRESH} is a
 * syntax error. Both dialects share the one catalog (as Impala shares Hive's metastore) and answer
 * {@code SET} and {@code SHOW CREATE TABLE} the same way.
 *
 * <p>Settings (system properties, read at each connection):
 * <ul>
 * <li>{@code fs.defaultFS} (default {@code file:///}) qualifies locations without a scheme;</li>
 * <li>{@code hive.metastore.warehouse.dir} (default {@code /user/hive/warehouse}): the default
 * database's location; a table without LOCATION lives in {@code <db location>/<table>}, a database
 * created without LOCATION in {@code <warehouse>/<db>.db};</li>
 * <li>every other system property whose name starts with {@code fs.}, {@code dfs.},
 * {@code hadoop.}, {@code hive.}, {@code mapreduce.}, {@code yarn.} or {@code tez.} (the
 * {@code hive.standin.*} ones excepted) is a setting too. {@code SET} lists all settings as
 * {@code key=value} rows, and the Hadoop {@code Configuration} used for file system work is built
 * from them;</li>
 * <li>{@code hive.standin.catalog}: the catalog folder (below);</li>
 * <li>{@code hive.standin.impala.ports}: comma-separated ports that speak as Impala.</li>
 * </ul>
 *
 * <p>Catalog folder: at each new connection every file whose name ends in {@code .sql} directly in
 * the folder named by {@code hive.standin.catalog}, or in one of its immediate subfolders, is run
 * as a script (file names sorted; files starting with {@code .} skipped). A file directly in the
 * folder runs in database {@code default}; a file in subfolder {@code <db>/} runs in database
 * {@code <db>}, which is created if missing. A script holds statements separated by {@code ;}
 * ({@code --} line comments and block comments allowed), in the Hive dialect: usually one
 * {@code CREATE TABLE} per file ({@code <table>.sql}), but any statement this driver runs may
 * appear ({@code CREATE DATABASE}, {@code USE}, {@code ALTER TABLE ... ADD PARTITION}, {@code SET}
 * for the rest of that file). A file runs once; when its size or modification time changes, the
 * tables it created are forgotten (their data kept) and it runs again. A failing statement fails
 * the connection, naming the file.
 *
 * <p>Statements: {@code SET [key[=value]]}, {@code USE}, {@code CREATE DATABASE}, {@code CREATE
 * [EXTERNAL] TABLE} (columns with types and comments, COMMENT, PARTITIONED BY, CLUSTERED BY ...
 * INTO n BUCKETS, ROW FORMAT DELIMITED ... / ROW FORMAT SERDE ... WITH SERDEPROPERTIES, STORED AS
 * TEXTFILE|SEQUENCEFILE|RCFILE|ORC|PARQUET|AVRO or STORED AS INPUTFORMAT ... OUTPUTFORMAT ...,
 * LOCATION, TBLPROPERTIES), {@code DROP TABLE}, {@code ALTER TABLE ... ADD [IF NOT EXISTS] PARTITION
 * (...) [LOCATION ...]} and {@code ... DROP [IF EXISTS] PARTITION (...)}, {@code DESC|DESCRIBE
 * [FORMATTED] t [PARTITION (...)]}, {@code SHOW CREATE TABLE|TABLES|PARTITIONS|DATABASES},
 * {@code ANALYZE TABLE ... COMPUTE STATISTICS} / {@code REFRESH} (numFiles and totalSize from the
 * file system), {@code INSERT INTO [TABLE] t [PARTITION (...)] VALUES ...} into text tables. Queries
 * and anything else throw {@link SQLFeatureNotSupportedException}.
 */
public class HiveDriver implements Driver {
    static final String URL_PREFIX = "jdbc:hive2://";
    static final String CATALOG_PROPERTY = "hive.standin.catalog";
    static final String IMPALA_PORTS_PROPERTY = "hive.standin.impala.ports";
    private static final String[] SETTING_PREFIXES = {"fs.", "dfs.", "hadoop.", "hive.", "mapreduce.", "yarn.", "tez."};

    static {
        try {
            DriverManager.registerDriver(new HiveDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        HiveSql.Session session = session(url, info == null ? new Properties() : info);
        HiveCatalog catalog = HiveCatalog.INSTANCE;
        catalog.sync(settings());
        synchronized (catalog) {
            catalog.requireDb(session.db);
        }
        return HiveJdbc.connection(session);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 2;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    /** The settings every session starts from: defaults overridden by the system properties. */
    static Map<String, String> settings() {
        Map<String, String> settings = new TreeMap<>();
        settings.put("fs.defaultFS", "file:///");
        settings.put("hive.metastore.warehouse.dir", "/user/hive/warehouse");
        Properties system = System.getProperties();
        for (String key : system.stringPropertyNames()) {
            if (!key.startsWith("hive.standin.") && Arrays.stream(SETTING_PREFIXES).anyMatch(key::startsWith)) {
                settings.put(key, system.getProperty(key));
            }
        }
        return settings;
    }

    private static HiveSql.Session session(String url, Properties info) {
        String rest = url.substring(URL_PREFIX.length());
        String[] cut = cut(rest, '#');
        cut = cut(cut[0], '?');
        String hiveConfs = cut[1];
        rest = cut[0];
        int end = 0;
        while (end < rest.length() && rest.charAt(end) != '/' && rest.charAt(end) != ';') {
            end++;
        }
        String authority = rest.substring(0, end);
        String tail = rest.substring(end);
        String db = "default";
        if (tail.startsWith("/")) {
            String[] dbAndVars = cut(tail.substring(1), ';');
            db = dbAndVars[0].isEmpty() ? db : dbAndVars[0].toLowerCase();
            tail = dbAndVars[1];
        }
        Map<String, String> sessionVars = pairs(tail);
        Map<String, String> conf = settings();
        conf.putAll(pairs(hiveConfs));
        String user = info.getProperty("user");
        if (user == null || user.isEmpty()) {
            user = sessionVars.getOrDefault("user", "anonymous");
        }
        boolean impala = false;
        String impalaPorts = "," + System.getProperty(IMPALA_PORTS_PROPERTY, "21050").replace(" ", "") + ",";
        for (String host : authority.split(",")) {
            int colon = host.lastIndexOf(':');
            impala |= colon >= 0 && impalaPorts.contains("," + host.substring(colon + 1) + ",");
        }
        return new HiveSql.Session(db, conf, user, impala);
    }

    /** Splits at the first {@code c}: the part before and the part after (empty when absent). */
    private static String[] cut(String text, char c) {
        int at = text.indexOf(c);
        return at < 0 ? new String[] {text, ""} : new String[] {text.substring(0, at), text.substring(at + 1)};
    }

    private static Map<String, String> pairs(String list) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : list.split(";")) {
            String[] kv = cut(pair, '=');
            if (!kv[0].trim().isEmpty()) {
                pairs.put(kv[0].trim(), kv[1].trim());
            }
        }
        return pairs;
    }
}
