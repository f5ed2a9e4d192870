package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SqlHelperTest {

    private static Object tokens(String sql) {
        return SqlHelper.newInstance(sql).tokenize();
    }

    @Test
    public void splitsStatementsAndDropsComments() {
        assertEquals(Arrays.asList("select 1", "select ';' , \"a--b\"", "\n insert into t values('x')"),
                tokens("select 1;-- first\nselect ';' , \"a--b\";/* block; */\n insert into t values('x');"));
        assertEquals(Arrays.asList("select 'it''s'", " select 2"), tokens("select 'it''s'; select 2"));
        assertEquals(Collections.singletonList("select '中文;'"), tokens("select '中文;';  ;"));
        assertEquals(Collections.emptyList(), tokens(""));
    }

    @Test
    public void dropsTrailingComments() {
        assertEquals(Collections.singletonList("select 1"), tokens("select 1;--"));
        assertEquals(Collections.singletonList("select 1"), tokens("select 1;--x"));
        assertEquals(Collections.singletonList("select 1"), tokens("select 1;/*x*/"));
        assertEquals(Collections.singletonList("select 1 "), tokens("select 1 /**/"));
    }
}
