/*
 * Builds a command content with DataSourceCommandContentBuilder and parses it back as JSON to
 * check where each setter's value lands. The database name fills four keys, partitions given in
 * several forms end up as quoted key='value' strings, table fields become objects with a key flag,
 * and the connect settings appear under two names.
 */
package com.obvono.dipper.executor.proxy.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DataSourceCommandContentBuilderTest {

    @Test
    public void buildsContentKeysPartitionsAndFields() {
        String content = DataSourceCommandContentBuilder.instance()
                .dbName("db").tableName("t").filename("f.csv").createSql("create table t")
                .partition("pt", "2012").partition("", "x")
                .partition("pt=2013/pt2=hz")
                .partitions(Arrays.asList("a=1", null))
                .tableField("id", "bigint", true, "pk").tableField("name", "string")
                .connectConfig("group.id", "g1")
                .connectDataType(null)
                .password(null)
                .buildCommandContent();
        JSONObject json = JSON.parseObject(content);
        for (String key : new String[]{"dbName", "project", "schema", "instanceName"}) {
            assertEquals("db", json.getString(key));
        }
        assertEquals("t", json.getString("table"));
        assertEquals("f.csv", json.getString("fileName"));
        assertEquals("create table t", json.getString("sql"));

        // Three partitions remain: the one with an empty key and the null list entry are dropped,
        // and pt=2013/pt2=hz becomes a single comma-joined entry whose pair order the test leaves
        // open.
        JSONArray partitions = json.getJSONArray("partitions");
        assertEquals(3, partitions.size());
        assertEquals("pt='2012'", partitions.getString(0));
        assertTrue(Arrays.asList("pt='2013',pt2='hz'", "pt2='hz',pt='2013'").contains(partitions.getString(1)));
        assertEquals("a='1'", partitions.getString(2));

        JSONArray fields = json.getJSONArray("fields");
        assertEquals(2, fields.size());
        // The four-argument tableField sets both key and comment, while the two-argument form
        // leaves key false.
        assertEquals("pk", fields.getJSONObject(0).getString("comment"));
        assertTrue(fields.getJSONObject(0).getBooleanValue("key"));
        assertFalse(fields.getJSONObject(1).getBooleanValue("key"));

        assertEquals("g1", json.getJSONObject("connectConfigs").getString("group.id"));
        assertEquals("g1", json.getJSONObject("configMap").getString("group.id"));
        // A null connectDataType reads as 0, and a null password leaves no key at all.
        assertEquals(0, json.getIntValue("connectDataType"));
        assertFalse(json.containsKey("password"));

        // connectConfigs replaces the map built by earlier connectConfig calls instead of merging
        // into it.
        DataSourceCommandContentBuilder replaced = DataSourceCommandContentBuilder.instance()
                .connectConfig("a", 1).connectConfigs(Collections.singletonMap("b", 2));
        assertEquals(Collections.singleton("b"), replaced.getJsonParams().getJSONObject("connectConfigs").keySet());
    }
}
