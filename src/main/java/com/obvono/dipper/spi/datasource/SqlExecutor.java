/*
 * Contract for running SQL. Each query shape comes in a varargs form and a List form for bind
 * values, returning one typed value, one row map, a typed list or a list of row maps; execute
 * returns an update count.
 */
package com.obvono.dipper.spi.datasource;

import java.util.List;
import java.util.Map;

public interface SqlExecutor {

    <T> T queryForObject(String sql, Class<T> requiredType, Object... args);

    <T> T queryForObject(String sql, Class<T> requiredType, List<Object> args);

    Map<String, Object> queryForMap(String sql, Object... args);

    Map<String, Object> queryForMap(String sql, List<Object> args);

    <T> List<T> queryForList(String sql, Class<T> elementType, Object... args);

    <T> List<T> queryForList(String sql, Class<T> elementType, List<Object> args);

    List<Map<String, Object>> queryForList(String sql, Object... args);

    List<Map<String, Object>> queryForList(String sql, List<Object> args);

    int execute(String sql, List<Object> paramsList);

}
