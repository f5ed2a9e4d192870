/*
 * Runs the MySQL, PostgreSQL, Greenplum and Oracle datasource parsers against the test databases
 * that TestDatabases names. It checks the JDBC URL each parser builds from a request and the
 * pooled DataSource it hands back. Pools are cached, so building twice for URLs that normalise to
 * the same form returns the same instance until the pool has failed often enough to be closed and
 * evicted. The eviction test narrows the Hikari pool through system properties and clears them
 * afterwards. The Oracle test needs no server, since it only checks that the driver accepts the
 * URL and then fails to connect.
 */
package com.obvono.dipper.spi.datasource;

import static com.obvono.dipper.spi.datasource.TestDatabases.db;
import static com.obvono.dipper.spi.datasource.TestDatabases.host;
import static com.obvono.dipper.spi.datasource.TestDatabases.mysqlAddress;
import static com.obvono.dipper.spi.datasource.TestDatabases.password;
import static com.obvono.dipper.spi.datasource.TestDatabases.pgAddress;
import static com.obvono.dipper.spi.datasource.TestDatabases.req;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.zaxxer.hikari.HikariDataSource;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.Test;

public class DataSourceParserTest {

    /**
     * Request carrying the configured test password, encrypted as TestDatabases.req does it.
     */
    private static ConnectReq request(String url, String dbName) {
        return req(url, dbName, password());
    }

    /**
     * Borrows one connection and checks that its catalog is the test database, which proves the
     * URL's database part was used; try-with-resources hands the connection back to the pool.
     */
    private static void assertConnectsTo(DataSource pool) throws SQLException {
        try (Connection connection = pool.getConnection()) {
            assertEquals(db(), connection.getCatalog());
        }
    }

    @Test
    public void mysqlPoolFromNormalisedUrlConnectsAndIsCached() throws Exception {
        MySqlDataSourceParser parser = (MySqlDataSourceParser) MySqlDataSourceParser.getInstance();
        String address = mysqlAddress();
        String full = "jdbc:mysql://" + address + "/" + db();
        assertEquals(full, parser.getUrlByDbName(request(address, db())));
        assertEquals(full, parser.getUrlByDbName(request(full, db())));
        assertEquals("jdbc:mysql://" + address + "/other?useSSL=false",
                parser.getUrlByDbName(request(address + "/other?useSSL=false", db())));

        // First built from the bare address, then from the full URL: both normalise to the same
        // URL, so the second build returns the cached pool.
        DataSource pool = parser.buildDatasource(request(address, db()));
        assertConnectsTo(pool);
        assertSame(pool, parser.buildDatasource(request(full, db())));
        // a password that does not log in hands out no pool
        assertThrows(UncheckedExecutionException.class, () -> parser.buildDatasource(req(full, db(), "wrong")));
    }

    @Test
    public void postgresqlAndGreenplumPoolsConnect() throws Exception {
        PostgresqlDataSourceParser parser = (PostgresqlDataSourceParser) PostgresqlDataSourceParser.getInstance();
        String address = pgAddress();
        String full = "jdbc:postgresql://" + address + "/" + db();
        String greenplum = "jdbc:pivotal:greenplum://" + address + "/" + db();
        // PostgreSQL normalises the way MySQL does, and a Greenplum URL is rewritten to the
        // jdbc:postgresql form with the same address and database.
        assertEquals(full, parser.getUrlByDbName(request(address, db())));
        assertEquals(full, new GreenplumDataSourceParser().getUrlByDbName(request(greenplum, db())));

        DataSource pool = parser.buildDatasource(request(full, db()));
        assertConnectsTo(pool);
        // Greenplum follows the PostgreSQL rules, so the same server gives the same pool
        assertSame(pool, GreenplumDataSourceParser.getInstance().buildDatasource(request(greenplum, db())));
    }

    @Test
    public void poolIsEvictedAndClosedAfterItsFailureCount() throws Exception {
        // one connection per pool and the shortest wait: while it is held, getConnection fails
        System.setProperty("hikari.maxActive", "1");
        System.setProperty("hikari.connectTimeout", "250");
        try {
            // The MySQL pool is closed on its third failed borrow and the PostgreSQL pool on its
            // first, so the failure count differs per parser. The driver connectTimeout is given
            // in milliseconds for MySQL and seconds for PostgreSQL, and these query suffixes keep
            // the URLs apart from those the other tests cache.
            assertEvictedAfter(3, MySqlDataSourceParser.getInstance(),
                    "jdbc:mysql://" + mysqlAddress() + "/" + db() + "?connectTimeout=5000");
            assertEvictedAfter(1, PostgresqlDataSourceParser.getInstance(),
                    "jdbc:postgresql://" + pgAddress() + "/" + db() + "?connectTimeout=5");
        } finally {
            // Cleared so that pools built later in the same JVM get the default size and wait.
            System.clearProperty("hikari.maxActive");
            System.clearProperty("hikari.connectTimeout");
        }
    }

    /**
     * Holds the pool's only connection, then alternates a build, which must still return the
     * cached pool, with a borrow that times out. After the given number of failures the Hikari
     * pool behind the proxy is closed, and the next build creates a new pool.
     */
    private static void assertEvictedAfter(int failures, DataSourceParser parser, String url) throws Exception {
        DataSource pool = parser.buildDatasource(request(url, db()));
        // The parser returns a java.lang.reflect.Proxy around the Hikari pool; its handler exposes
        // the wrapped pool so the test can see that it closed.
        HikariDataSource hikari = (HikariDataSource) ((AbstractDataSourceParser.DataSourceProxy) Proxy
                .getInvocationHandler(pool)).getDataSource();
        try (Connection held = pool.getConnection()) {
            for (int i = 0; i < failures; i++) {
                // The build is checked before each failure, so a pool still below its failure
                // count is shown to stay cached.
                assertSame(pool, parser.buildDatasource(request(url, db())));
                assertThrows(SQLException.class, pool::getConnection);
            }
            assertTrue(hikari.isClosed());
        }
        // Runs after the held connection is returned: the evicted pool is not reused.
        assertNotSame(pool, parser.buildDatasource(request(url, db())));
    }

    @Test
    public void oracleUrlsAndPoolWithoutServer() throws Exception {
        OracleDataSourceParser parser = (OracleDataSourceParser) OracleDataSourceParser.getInstance();
        int port;
        // Binds a socket to port 0 to get a free port and closes it at once, so nothing listens
        // there and a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(host()))) {
            port = socket.getLocalPort();
        }
        String address = host() + ":" + port;
        // By default dbName is used as an SID after a colon. With connectDataType 1 it becomes a
        // service name after //host:port/. A URL already in jdbc:oracle form is kept and the
        // request's dbName is ignored.
        assertEquals("jdbc:oracle:thin:@" + address + ":orcl", parser.getUrlByDbName(request(address, "orcl")));
        ConnectReq serviceName = request(address, "orcl");
        serviceName.setConnectDataType(1);
        assertEquals("jdbc:oracle:thin:@//" + address + "/orcl", parser.getUrlByDbName(serviceName));
        String given = "jdbc:oracle:thin:@//" + address + "/svc";
        assertEquals(given, parser.getUrlByDbName(request(given, "orcl")));

        // no Oracle server here: the Oracle driver takes the URL, and its first connection is refused
        UncheckedExecutionException e = assertThrows(UncheckedExecutionException.class,
                () -> parser.buildDatasource(serviceName));
        // Both the refused socket and the driver's own ORA- error must be in the cause chain, so a
        // failure in URL handling before the driver tries to connect would not pass.
        assertTrue(ExceptionUtils.getRootCause(e) instanceof ConnectException);
        assertTrue(ExceptionUtils.getThrowableList(e).stream()
                .anyMatch(t -> t instanceof SQLException && t.getMessage().startsWith("ORA-")));
    }
}
