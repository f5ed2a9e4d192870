/*
 * Builds the JDBC `Connection`, `Statement`, `ResultSet` and `ResultSetMetaData` that the driver
 * hands out, as dynamic proxies whose handlers switch on method name and argument count. Their
 * state (closed flags, current row, current result set) lives in captured one-element arrays, and
 * any other method throws `SQLFeatureNotSupportedException`. A connection creates statements over
 * its session. Each execute call runs one statement through `HiveSql` and closes the statement's
 * previous result set, and every result set reads rows of strings from a `HiveSql.Result`.
 */
package org.apache.hive.jdbc;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Part of the HiveServer2 / Impala stand-in (see {@link HiveDriver}): the JDBC connection,
 * statement, result set and result set metadata objects, as {@link Proxy} instances that implement
 * the members callers use and throw {@link SQLFeatureNotSupportedException} for the rest.
 */
final class HiveJdbc {
    private static final Object UNSUPPORTED = new Object();

    private interface Handler {
        Object call(String method, Object[] args) throws SQLException;
    }

    private HiveJdbc() {
    }

    private static <T> T proxy(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(HiveJdbc.class.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            switch (method.getName()) {
                case "toString":
                    return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(self));
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == a[0];
                case "isWrapperFor":
                    return false;
                default:
                    Object result = handler.call(method.getName(), a);
                    if (result == UNSUPPORTED) {
                        throw new SQLFeatureNotSupportedException(type.getSimpleName() + "." + method.getName()
                                + " with " + a.length + " argument(s) is not supported by the stand-in");
                    }
                    return result;
            }
        }));
    }

    static Connection connection(HiveSql.Session session) {
        boolean[] closed = {false};
        Connection[] self = new Connection[1];
        self[0] = proxy(Connection.class, (method, a) -> {
            switch (method + "/" + a.length) {
                case "createStatement/0":
                    if (closed[0]) {
                        throw new SQLException("Can't create Statement, connection is closed");
                    }
                    return statement(self[0], session);
                case "close/0":
                    closed[0] = true;
                    return null;
                case "isClosed/0":
                    return closed[0];
                case "isValid/1":
                    return !closed[0];
                case "getSchema/0":
                    return session.db;
                case "getWarnings/0":
                case "clearWarnings/0":
                    return null;
                default:
                    return UNSUPPORTED;
            }
        });
        return self[0];
    }

    private static Statement statement(Connection connection, HiveSql.Session session) {
        Object[] state = {null, false}; // current result set, closed
        Statement[] self = new Statement[1];
        self[0] = proxy(Statement.class, (method, a) -> {
            switch (method + "/" + a.length) {
                case "execute/1":
                case "executeQuery/1":
                case "executeUpdate/1":
                    if ((Boolean) state[1] || connection.isClosed()) {
                        throw new SQLException("Can't execute after statement has been closed");
                    }
                    if (state[0] != null) {
                        ((ResultSet) state[0]).close();
                    }
                    HiveSql.Result result = HiveSql.execute(session, (String) a[0]);
                    state[0] = result == null ? null : resultSet(self[0], result);
                    if (method.equals("executeQuery") && result == null) {
                        throw new SQLException("The query did not generate a result set!");
                    }
                    return method.equals("execute") ? (Object) (result != null) : method.equals("executeQuery") ? state[0] : (Object) 0;
                case "getResultSet/0":
                    return state[0];
                case "getUpdateCount/0":
                    return -1;
                case "getMoreResults/0":
                    state[0] = null;
                    return false;
                case "close/0":
                    if (state[0] != null) {
                        ((ResultSet) state[0]).close();
                    }
                    state[1] = true;
                    return null;
                case "isClosed/0":
                    return state[1];
                case "getConnection/0":
                    return connection;
                case "getWarnings/0":
                case "clearWarnings/0":
                    return null;
                default:
                    return UNSUPPORTED;
            }
        });
        return self[0];
    }

    private static ResultSet resultSet(Statement statement, HiveSql.Result result) {
        int[] row = {-1};
        boolean[] flags = {false, false}; // closed, last value read was null
        ResultSetMetaData metaData = proxy(ResultSetMetaData.class, (method, a) -> {
            switch (method + "/" + a.length) {
                case "getColumnCount/0":
                    return result.labels.size();
                case "getColumnName/1":
                case "getColumnLabel/1":
                    return result.labels.get(column(result, a[0]) - 1);
                // Every column is reported as `VARCHAR` with type name `string`, whatever it
                // holds, whereas the Hive driver reports each column's own type.
                case "getColumnType/1":
                    column(result, a[0]);
                    return Types.VARCHAR;
                case "getColumnTypeName/1":
                    column(result, a[0]);
                    return "string";
                case "getColumnClassName/1":
                    column(result, a[0]);
                    return String.class.getName();
                default:
                    return UNSUPPORTED;
            }
        });
        return proxy(ResultSet.class, (method, a) -> {
            if (flags[0] && !method.equals("close") && !method.equals("isClosed")) {
                throw new SQLException("Resultset is closed");
            }
            switch (method + "/" + a.length) {
                case "next/0":
                    row[0] = Math.min(row[0] + 1, result.rows.size());
                    return row[0] < result.rows.size();
                case "getString/1":
                case "getObject/1":
                    int index = column(result, a[0]);
                    if (row[0] < 0 || row[0] >= result.rows.size()) {
                        throw new SQLException("No row found");
                    }
                    String value = result.rows.get(row[0])[index - 1];
                    flags[1] = value == null;
                    return value;
                case "findColumn/1":
                    return column(result, a[0]);
                case "wasNull/0":
                    return flags[1];
                case "getMetaData/0":
                    return metaData;
                case "getRow/0":
                    return row[0] >= 0 && row[0] < result.rows.size() ? row[0] + 1 : 0;
                case "getStatement/0":
                    return statement;
                case "close/0":
                    flags[0] = true;
                    return null;
                case "isClosed/0":
                    return flags[0];
                case "getWarnings/0":
                case "clearWarnings/0":
                    return null;
                default:
                    return UNSUPPORTED;
            }
        });
    }

    /** 1-based column index from an index or a label (labels match regardless of case). */
    private static int column(HiveSql.Result result, Object indexOrLabel) throws SQLException {
        if (indexOrLabel instanceof Integer) {
            int index = (Integer) indexOrLabel;
            if (index < 1 || index > result.labels.size()) {
                throw new SQLException("Invalid columnIndex: " + index);
            }
            return index;
        }
        for (int i = 0; i < result.labels.size(); i++) {
            if (result.labels.get(i).equalsIgnoreCase(String.valueOf(indexOrLabel))) {
                return i + 1;
            }
        }
        throw new SQLException("Could not find " + indexOrLabel + " in " + result.labels);
    }
}
