/*
 * Runs SQL against one DataSource through Spring's JdbcTemplate. Each List-argument overload turns
 * a null or empty list into a call with no bind values; otherwise it passes the list as an array
 * to its varargs twin, which logs and queries. Typed queries use single-column mapping for simple
 * value types and column-to-property bean mapping for all other types. execute binds list items by
 * position through SimplePrepareStatementCreator and returns the update count.
 */
package com.obvono.dipper.spi.datasource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public class JdbcTemplateExecutor implements SqlExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(JdbcTemplateExecutor.class);

    private JdbcTemplate template;


    public JdbcTemplateExecutor(DataSource dataSource) {
        this.template = new JdbcTemplate(dataSource);

    }

    /**
     * Logs every call at info level with the SQL and its bind values.
     */
    private void logIfNecessary(String sql, Object... params) {
        LOG.info("sql:{}, params: {}", sql, params);
    }

    @Override
    public <T> T queryForObject(String sql, Class<T> requiredType, Object... args) {
        logIfNecessary(sql, args);
        //针对基本数据类型直接返回
        if (isPrimitive(requiredType)) {
            // JdbcTemplate expects exactly one row with one column here and throws for any other
            // result size.
            return template.queryForObject(sql, args, requiredType);
        } else {
            // Columns map to bean properties by name, for example column user_name to property
            // userName; exactly one row is still required.
            return template.queryForObject(sql, new BeanPropertyRowMapper<>(requiredType), args);
        }
    }

    /**
     * Simple value types count: primitives and their wrappers, String, every Number, dates and
     * enums; Integer.class, Boolean.class and BigDecimal.class give true. Other types are mapped
     * as beans.
     */
    private boolean isPrimitive(Class requiredType) {
        return BeanUtils.isSimpleValueType(requiredType);
    }

    @Override
    public <T> T queryForObject(String sql, Class<T> requiredType, List<Object> args) {
        if (args == null || args.isEmpty()) {
            // A null or empty list calls the varargs overload with no bind values.
            return queryForObject(sql, requiredType);
        } else {
            return queryForObject(sql, requiredType, args.toArray());
        }
    }

    @Override
    public Map<String, Object> queryForMap(String sql, Object... args) {
        logIfNecessary(sql, args);
        // The single row becomes a column-name-to-value map; zero rows or several rows throw.
        return template.queryForMap(sql, args);
    }

    @Override
    public Map<String, Object> queryForMap(String sql, List<Object> args) {
        if (args == null || args.isEmpty()) {
            return queryForMap(sql);
        } else {
            return queryForMap(sql, args.toArray());
        }
    }

    @Override
    public <T> List<T> queryForList(String sql, Class<T> elementType, Object... args) {
        logIfNecessary(sql, args);
        if (isPrimitive(elementType)) {
            // Each row's single column is converted to elementType; an empty result yields an
            // empty list.
            return template.queryForList(sql, args, elementType);
        } else {
            return template.query(sql, new BeanPropertyRowMapper<>(elementType), args);
        }
    }

    @Override
    public <T> List<T> queryForList(String sql, Class<T> elementType, List<Object> args) {
        if (args == null || args.isEmpty()) {
            return queryForList(sql, elementType, new Object[]{});
        } else {
            return queryForList(sql, elementType, args.toArray());
        }
    }

    @Override
    public List<Map<String, Object>> queryForList(String sql, Object... args) {
        logIfNecessary(sql, args);
        return template.queryForList(sql, args);
    }

    @Override
    public List<Map<String, Object>> queryForList(String sql, List<Object> args) {
        if (args == null || args.isEmpty()) {
            return queryForList(sql);
        } else {
            return queryForList(sql, args.toArray());
        }
    }

    @Override
    public int execute(String sql, List<Object> paramsList) {
        // The list is logged as one argument rather than being spread into its items.
        logIfNecessary(sql, paramsList);
        // The callback runs executeUpdate on the prepared statement and returns the affected-row
        // count; JdbcTemplate closes the statement and releases the connection.
        return template.execute(new SimplePrepareStatementCreator(sql, paramsList),
                (ps) -> ps.executeUpdate());
    }


    private class SimplePrepareStatementCreator implements PreparedStatementCreator {
        private String sql;
        private List<Object> paramsList;

        SimplePrepareStatementCreator(String sql, List<Object> paramsList) {
            this.paramsList = paramsList;
            // A null SQL fails here, at construction, with IllegalArgumentException.
            Assert.notNull(sql, " sql cannot be null ");
            this.sql = sql;
        }

        public String getSql() {
            return sql;
        }

        @Override
        public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
            PreparedStatement pst = conn.prepareStatement(sql);
            // Binds in list order starting at index 1, so [a, b] gives setObject(1, a) and
            // setObject(2, b); a null or empty list binds nothing.
            if (!CollectionUtils.isEmpty(paramsList)) {
                int i = 1;
                for (Object param : paramsList) {
                    pst.setObject(i++, param);
                }
            }
            return pst;
        }
    }
}
