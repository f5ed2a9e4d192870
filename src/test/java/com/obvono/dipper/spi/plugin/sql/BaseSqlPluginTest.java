/*
 * Runs BaseSqlPlugin against a live MySQL database reached through the shared TestDatabases
 * settings, using a small subclass whose connections come from the MySQL datasource parser. The
 * single test installs a command context for the thread and rebuilds a scratch table with a
 * command batch. It then checks scalar, bean, boolean and string mapping for queries, typed
 * parameter binding for prepared queries, and how failures surface. The table is dropped and the
 * context removed in finally, so both steps run even when an assertion fails.
 */
package com.obvono.dipper.spi.plugin.sql;

import static com.obvono.dipper.spi.datasource.TestDatabases.db;
import static com.obvono.dipper.spi.datasource.TestDatabases.mysqlAddress;
import static com.obvono.dipper.spi.datasource.TestDatabases.password;
import static com.obvono.dipper.spi.datasource.TestDatabases.req;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.obvono.common.exception.BizException;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.executor.proxy.api.req.ParamsReq;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.datasource.MySqlDataSourceParser;
import com.obvono.dipper.spi.plugin.Context;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import org.junit.Test;

public class BaseSqlPluginTest {

    /** A SQL plugin over MySQL, its connections from the MySQL datasource parser's pool. */
    static class MySqlPlugin extends BaseSqlPlugin<ConnectReq> {
        /**
         * Asks MySqlDataSourceParser for the datasource matching connectReq and takes one
         * connection from it.
         */
        @Override
        protected Connection getConnection(ConnectReq connectReq) throws SQLException {
            return MySqlDataSourceParser.getInstance().buildDatasource(connectReq).getConnection();
        }

        /**
         * Always reports the database as reachable, so nothing in this test depends on a real
         * ping.
         */
        @Override
        public boolean ping(ConnectReq connectReq) {
            return true;
        }
    }

    /**
     * Target bean for row mapping; Lombok's generated equals lets two mapped rows be compared
     * field by field. userName receives the user_name column, so the mapping turns underscore
     * column names into camel-case properties.
     */
    @Data
    public static class Row {
        private Integer id;
        private String userName;
        private BigDecimal amount;
    }

    /**
     * Turns a flat list of type, value pairs into ParamsReq objects; for example ("int", "1",
     * "STRING", "ann") gives two params. An odd count fails with ArrayIndexOutOfBoundsException
     * when it reads the last type's missing value.
     */
    private static List<ParamsReq> params(String... typeValues) {
        List<ParamsReq> params = new ArrayList<>();
        for (int i = 0; i < typeValues.length; i += 2) {
            ParamsReq param = new ParamsReq();
            param.setType(typeValues[i]);
            param.setValue(typeValues[i + 1]);
            params.add(param);
        }
        return params;
    }

    @Test
    public void queriesIntoBeansWithTypedParametersAndBatches() {
        // Installs a command context for this thread before any plugin call; the finally block
        // removes it again.
        Context.setCommandContext(new CommandContext(CommandReq::new));
        MySqlPlugin plugin = new MySqlPlugin();
        ConnectReq req = req(mysqlAddress(), db(), password());
        String select = "select id, user_name, amount from spi_sql_plugin_test ";
        try {
            // Dropping the table first lets the test run again when a previous run left the table
            // behind.
            plugin.executeCommandBatch(req, Arrays.asList("drop table if exists spi_sql_plugin_test",
                    "create table spi_sql_plugin_test (id int primary key, user_name varchar(20), amount decimal(8,2),"
                            + " big bigint, ratio double, score float)",
                    "insert into spi_sql_plugin_test values (1, 'ann', 1.50, 10000000000, 0.5, 1.5),"
                            + " (2, 'bob', 2.25, 2, 0.25, 2.5)"));

            // A single-column count maps straight onto Integer.
            assertEquals(Integer.valueOf(2), plugin.executeQuery(req, "select count(*) from spi_sql_plugin_test",
                    Integer.class));
            Row bob = plugin.executeQuery(req, select + "where id = 2", Row.class);
            assertEquals("bob", bob.getUserName());
            assertEquals(new BigDecimal("2.25"), bob.getAmount());
            List<Row> rows = plugin.executeQueryList(req, select + "order by id", Row.class);
            assertEquals(Arrays.asList(1, 2), Arrays.asList(rows.get(0).getId(), rows.get(1).getId()));
            // select * also returns big, ratio and score, which Row has no fields for; the mapped
            // row still equals the one from the explicit column list, so extra columns are
            // ignored.
            assertEquals(rows.get(0),
                    plugin.executeQueryList(req, "select * from spi_sql_plugin_test order by id", Row.class).get(0));
            // MySQL comparison results map onto Boolean, both as a single value and as one element
            // per row.
            assertEquals(Boolean.TRUE, plugin.executeQuery(req, "select count(*) > 1 from spi_sql_plugin_test",
                    Boolean.class));
            assertEquals(Arrays.asList(false, true), plugin.executeQueryList(req,
                    "select id > 1 from spi_sql_plugin_test order by id", Boolean.class));
            assertEquals(Collections.singletonList("bob"),
                    plugin.executeQueryList(req, "select user_name from spi_sql_plugin_test where id > 1", String.class));

            // Each parameter is bound by its declared type; 10000000000 is above
            // Integer.MAX_VALUE, so it can only match the bigint column when bound as a long. The
            // type name STRING is accepted in upper case.
            List<Row> found = plugin.prepareExecuteQueryList(req, select + "where id = ? and user_name = ? and amount = ?"
                            + " and big = ? and ratio = ? and score = ?",
                    params("int", "1", "STRING", "ann", "decimal", "1.50", "long", "10000000000", "double", "0.5",
                            "float", "1.5"), new DefaultRowResultResolver<>(Row.class));
            assertEquals(1, found.size());
            assertEquals("ann", found.get(0).getUserName());
            // An unsupported type name such as date is rejected with BizException.
            assertThrows(BizException.class, () -> plugin.prepareExecuteQueryList(req, select + "where id = ?",
                    params("date", "2024-01-01"), new DefaultRowResultResolver<>(Row.class)));

            // An update yields no result set, so the result is null rather than the resolver's
            // value.
            assertNull(plugin.executeCommand(req, "update spi_sql_plugin_test set score = 0", rs -> "not called"));
            // SQL errors, here an unknown column, surface as BizException.
            assertThrows(BizException.class, () -> plugin.executeQuery(req, "select nothing from spi_sql_plugin_test",
                    Row.class));
            assertThrows(BizException.class, () -> plugin.executeCommandBatch(req,
                    Arrays.asList("delete from spi_sql_plugin_test where id = 1", "insert into missing_table values (1)")));
            // The count is 1, not 2: the delete that ran before the failing insert stays in
            // effect, so the batch is not rolled back as a whole.
            assertEquals(Integer.valueOf(1), plugin.executeQuery(req, "select count(*) from spi_sql_plugin_test",
                    Integer.class));
        } finally {
            // Drops the table even when an assertion failed, then clears the thread's context so
            // it does not carry over into later tests on the same thread.
            plugin.executeCommandBatch(req, Collections.singletonList("drop table if exists spi_sql_plugin_test"));
            Context.removeCommandContext();
        }
    }
}
