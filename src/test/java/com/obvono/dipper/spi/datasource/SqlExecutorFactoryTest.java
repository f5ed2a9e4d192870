/*
 * Drives the default SqlExecutor over a PostgreSQL pool. It creates a scratch table, inserts and
 * updates rows with positional parameters, and reads back scalars, mapped beans, lists and column
 * maps. The table is dropped in finally. Across the calls, parameters are passed as a List, as a
 * single value, or not at all.
 */
package com.obvono.dipper.spi.datasource;

import static com.obvono.dipper.spi.datasource.TestDatabases.db;
import static com.obvono.dipper.spi.datasource.TestDatabases.password;
import static com.obvono.dipper.spi.datasource.TestDatabases.pgAddress;
import static com.obvono.dipper.spi.datasource.TestDatabases.req;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.junit.Test;

public class SqlExecutorFactoryTest {

    /**
     * Row bean filled by the mapper; userName is filled from the user_name column, so snake_case
     * columns reach camelCase properties.
     */
    @Data
    public static class Row {
        private Integer id;
        private String userName;
        private BigDecimal amount;
    }

    @Test
    public void queriesAndUpdatesWithParameters() {
        SqlExecutor sql = SqlExecutorFactory.getDefaultSqlExecutor(
                PostgresqlDataSourceParser.getInstance().buildDatasource(req(pgAddress(), db(), password())));
        // Dropped first in case an earlier run left the table behind; execute takes null
        // parameters here and an empty list on the next call.
        sql.execute("drop table if exists spi_executor_test", null);
        sql.execute("create table spi_executor_test (id int primary key, user_name varchar(20), amount numeric(8,2))",
                Collections.emptyList());
        try {
            // execute returns the update count: two rows from one multi-row insert, with null
            // bound as bob's amount, then one row for the update.
            assertEquals(2, sql.execute("insert into spi_executor_test values (?, ?, ?), (?, ?, ?)",
                    Arrays.asList(1, "ann", new BigDecimal("1.50"), 2, "bob", null)));
            assertEquals(1, sql.execute("update spi_executor_test set amount = ? where user_name = ?",
                    Arrays.asList(new BigDecimal("2.25"), "bob")));

            // A single non-list value is taken as the only parameter; count(*) is bigint in
            // PostgreSQL but comes back as the requested Integer.
            assertEquals(Integer.valueOf(2), sql.queryForObject("select count(*) from spi_executor_test where id > ?",
                    Integer.class, 0));
            assertEquals("bob", sql.queryForObject("select user_name from spi_executor_test where id = ?",
                    String.class, Collections.singletonList(2)));
            Row ann = sql.queryForObject("select * from spi_executor_test where id = ?", Row.class, 1);
            assertEquals("ann", ann.getUserName());
            assertEquals(new BigDecimal("1.50"), ann.getAmount());
            // 1.50 plus 2.25 gives 3.75. BigDecimal.equals compares scale too, so the numeric(8,2)
            // scale of 2 is kept.
            assertEquals(new BigDecimal("3.75"), sql.queryForObject("select sum(amount) from spi_executor_test",
                    BigDecimal.class));

            List<Row> rows = sql.queryForList("select * from spi_executor_test order by id", Row.class,
                    Collections.emptyList());
            // The rows are ordered by id, so index 1 is bob with his updated amount.
            assertEquals(new BigDecimal("2.25"), rows.get(1).getAmount());
            // After the update bob's amount is 2.25, so both ids pass amount > 1.
            assertEquals(Arrays.asList(1, 2), sql.queryForList("select id from spi_executor_test where amount > ? "
                    + "order by id", Integer.class, new BigDecimal("1")));

            Map<String, Object> bob = sql.queryForMap("select * from spi_executor_test where user_name = ?", "bob");
            // The map is keyed by column name, and the int column comes back as an Integer.
            assertEquals(2, bob.get("id"));
            assertEquals(1, sql.queryForList("select * from spi_executor_test where id = ?",
                    Collections.<Object>singletonList(1)).size());
            // An aggregate over no rows still yields one row whose m is null, so queryForMap
            // returns a map instead of failing.
            assertNull(sql.queryForMap("select max(id) m from spi_executor_test where id > 2",
                    Collections.emptyList()).get("m"));
        } finally {
            // Dropped in finally so a failed assertion does not leave the table behind.
            sql.execute("drop table spi_executor_test", null);
        }
    }
}
