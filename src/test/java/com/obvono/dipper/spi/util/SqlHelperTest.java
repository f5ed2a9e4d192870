/*
 * Checks that SqlHelper splits a script into statements, respecting quotes and removing comments.
 */
package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SqlHelperTest {

    private static Object tokens(String sql) {
        return SqlHelper.newInstance(sql).tokenize();
    }

    @Test
    public void splitsStatementsAndDropsComments() {
        // Splits on semicolons outside quotes. The -- comment is removed but its newline stays at
        // the start of the next statement, while -- inside double quotes and ; inside a block
        // comment are treated as text.
        assertEquals(Arrays.asList("select 1", "\nselect ';' , \"a--b\"", "\n insert into t values('x')"),
                tokens("select 1;-- first\nselect ';' , \"a--b\";/* block; */\n insert into t values('x');"));
        // A doubled single quote does not end the string.
        assertEquals(Arrays.asList("select 'it''s'", " select 2"), tokens("select 'it''s'; select 2"));
        // A statement made only of blanks is dropped.
        assertEquals(Collections.singletonList("select '中文;'"), tokens("select '中文;';  ;"));
        assertEquals(Collections.emptyList(), tokens(""));
        assertEquals(Arrays.asList("select '中文' as c", " select 2"),
                SqlHelper.newInstance("select '中文' as c; select 2", Charset.forName("GBK")).tokenize());
    }

    @Test
    public void dropsTrailingComments() {
        assertEquals(Collections.singletonList("select 1"), tokens("select 1;--"));
        assertEquals(Collections.singletonList("select 1"), tokens("select 1;--x"));
        assertEquals(Collections.singletonList("select 1"), tokens("select 1;/*x*/"));
        // The space before the comment remains part of the statement.
        assertEquals(Collections.singletonList("select 1 "), tokens("select 1 /**/"));
    }
}
