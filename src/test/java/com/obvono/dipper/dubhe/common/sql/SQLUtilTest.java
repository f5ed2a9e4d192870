/*
 * Fixes how SQLUtil splits a script into statements, adds or caps a LIMIT on queries, and tells
 * query statements apart from others.
 */
package com.obvono.dipper.dubhe.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SQLUtilTest {

    @Test
    public void splitsOnSemicolonsOutsideQuotes() {
        // Semicolons inside single or double quotes do not split. Statements come back trimmed,
        // and the empty ones between trailing semicolons are dropped.
        assertEquals(Arrays.asList("select 1", "select ';' from t", "select \"a;b\""),
                SQLUtil.split("select 1; select ';' from t;\n select \"a;b\";  ;"));
        assertEquals(Arrays.asList("select 'a' from t", "select 'b;c' from u"),
                SQLUtil.split("select 'a' from t; select 'b;c' from u"));
    }

    @Test
    public void addsOrReplacesLimit() {
        // Input is trimmed and an upper-case LIMIT is appended when a query has none. An existing
        // larger limit is lowered to the cap in its own case, a smaller one is kept, and a show
        // statement is left as it is.
        assertEquals("select * from t LIMIT 100", SQLUtil.addOrReplaceLimit(" select * from t ", 100));
        assertEquals("select * from t limit 100", SQLUtil.addOrReplaceLimit("select * from t limit 5000", 100));
        assertEquals("select * from t limit 5", SQLUtil.addOrReplaceLimit("select * from t limit 5", 100));
        assertEquals("show tables", SQLUtil.addOrReplaceLimit("show tables", 100));
        // process splits first and then limits each statement; the double-quoted literal comes
        // back in single quotes and the drop statement is untouched.
        assertEquals(Arrays.asList("select 'a' from t LIMIT 10", "drop table t"),
                SQLUtil.process("select \"a\" from t; drop table t", 10));
    }

    @Test
    public void detectsQueries() {
        assertTrue(SQLUtil.isQueryType("  with x as (select 1) select * from x"));
        assertTrue(SQLUtil.isQueryType("desc t"));
        assertFalse(SQLUtil.isQueryType("insert into t values (1)"));
    }
}
