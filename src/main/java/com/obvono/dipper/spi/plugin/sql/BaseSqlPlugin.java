/*
 * Runs SQL for datasource plugins over JDBC. Each operation gets a Connection from the subclass
 * through getConnection, creates a plain or prepared statement, executes it and passes any
 * ResultSet to a caller-supplied resolver that turns rows into objects. Connection, statement and
 * result set are held in locals and passed, possibly still null, to afterQuery in a finally block
 * on success and on failure. A SQLException is logged with the SQL text and rethrown as
 * BizException carrying the driver message. The Class-based overloads wrap the class in
 * DefaultRowResultResolver and delegate.
 */
package com.obvono.dipper.spi.plugin.sql;

import com.obvono.common.exception.BizException;
import com.obvono.dipper.executor.proxy.api.enums.DbFieldType;
import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.executor.proxy.api.req.ParamsReq;
import com.obvono.dipper.spi.bean.session.SqlMultiRowResultResolver;
import com.obvono.dipper.spi.bean.session.SqlSingleRowResultResolver;
import com.obvono.dipper.spi.plugin.AbstractDatasourcePlugin;
import com.obvono.dipper.spi.util.ResourceUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public abstract class BaseSqlPlugin<C extends ConnectReq> extends AbstractDatasourcePlugin<C> implements SqlOps<C> {

    /**
     * Gives a connection for one call; after the call it is handed to afterQuery together with the
     * statement and result set.
     */
    protected abstract Connection getConnection(C connectReq) throws SQLException;

    @Override
    public <T> T executeCommand(C connectReq, String sql, SqlSingleRowResultResolver<T> resultResolver) {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection(connectReq);
            stmt = connection.createStatement();
            // Statement.execute returns false when the SQL produced an update count or nothing, as
            // for DDL or INSERT, so there is no ResultSet and null is returned.
            if (!stmt.execute(sql)) {
                return null;
            }
            rs = stmt.getResultSet();
            // A null resolver runs the SQL for its effect only; the result set is still opened and
            // then handed to afterQuery in finally.
            if (resultResolver == null) {
                return null;
            }
            return resultResolver.resolve(rs);
        } catch (SQLException e) {
            logger.warn(String.format("sql错误:%s", sql), e);
            throw new BizException("执行sql出现错误:" + e.getMessage());
        } finally {
            afterQuery(connection, stmt, rs);
        }
    }

    @Override
    public void executeCommandBatch(C connectReq, List<String> sqlList) {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection(connectReq);
            stmt = connection.createStatement();
            // All statements share one Statement and run in list order; the first SQLException
            // ends the loop, so later statements are not executed.
            for (String sql : sqlList) {
                stmt.execute(sql);
            }
        } catch (SQLException e) {
            // The log joins every statement of the batch with no separator, because the loop does
            // not record which statement threw.
            StringBuilder stringBuilder = new StringBuilder();
            for (String sql : sqlList) {
                stringBuilder.append(sql);
            }
            logger.warn(String.format("sql错误:%s", stringBuilder.toString()), e);
            throw new BizException("执行sql出现错误:" + e.getMessage());
        } finally {
            afterQuery(connection, stmt, rs);
        }
    }

    @Override
    public <T> T executeQuery(C connectReq, String sql, Class<T> clazz) {
        return executeQuery(connectReq, sql, new DefaultRowResultResolver<>(clazz));
    }

    @Override
    public <T> T executeQuery(C connectReq, String sql, SqlSingleRowResultResolver<T> resultResolver) {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection(connectReq);
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sql);
            // The resolver must finish reading rs here, since finally releases it as soon as this
            // method returns.
            return resultResolver.resolve(rs);
        } catch (SQLException e) {
            logger.warn(String.format("sql错误:%s", sql), e);
            throw new BizException("执行sql出现错误:" + e.getMessage());
        } finally {
            afterQuery(connection, stmt, rs);
        }
    }

    @Override
    public <T> List<T> executeQueryList(C connectReq, String sql, Class<T> clazz) {
        return executeQueryList(connectReq, sql, new DefaultRowResultResolver<>(clazz));
    }

    @Override
    public <T> List<T> executeQueryList(C connectReq, String sql, SqlMultiRowResultResolver<T> resultResolver) {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection(connectReq);
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sql);
            return resultResolver.resolves(rs);
        } catch (SQLException e) {
            logger.warn(String.format("sql错误:%s", sql), e);
            throw new BizException("执行sql出现错误:" + e.getMessage());
        } finally {
            afterQuery(connection, stmt, rs);
        }
    }

    @Override
    public <T> List<T> prepareExecuteQueryList(C connectReq,String sql, List<ParamsReq> paramsReqs, SqlMultiRowResultResolver<T> resultResolver) {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection(connectReq);
            stmt = connection.prepareStatement(sql);

            // JDBC parameter indexes start at 1, so list position i binds placeholder i + 1; the
            // list order must match the order of the placeholders in the SQL.
            for (int i = 0; i < paramsReqs.size(); i++) {
                String paramType = paramsReqs.get(i).getType();
                String paramValue = paramsReqs.get(i).getValue();
                // The declared type is matched case-insensitively against each enum's map type,
                // and the text value is parsed into that Java type; e.g. the first parameter with
                // the INTEGER type and value "42" becomes setInt(1, 42). Text that does not parse
                // throws NumberFormatException, which is not a SQLException and so escapes without
                // the SQL log line.
                if (DbFieldType.DbFieldTypeEnum.DECIMAL.getMapType().equalsIgnoreCase(paramType)) {
                    stmt.setBigDecimal(i + 1, new BigDecimal(paramValue));
                } else if (DbFieldType.DbFieldTypeEnum.DOUBLE.getMapType().equalsIgnoreCase(paramType)) {
                    stmt.setDouble(i + 1, Double.parseDouble(paramValue));
                } else if (DbFieldType.DbFieldTypeEnum.FLOAT.getMapType().equalsIgnoreCase(paramType)) {
                    stmt.setFloat(i + 1, Float.parseFloat(paramValue));
                } else if (DbFieldType.DbFieldTypeEnum.INTEGER.getMapType().equalsIgnoreCase(paramType)) {
                    stmt.setInt(i + 1, Integer.parseInt(paramValue));
                } else if (DbFieldType.DbFieldTypeEnum.LONG.getMapType().equalsIgnoreCase(paramType)) {
                    stmt.setLong(i + 1, Long.parseLong(paramValue));
                } else if (DbFieldType.DbFieldTypeEnum.STRING.getMapType().equalsIgnoreCase(paramType)) {
                    stmt.setString(i + 1, paramValue);
                } else {
                    // An unknown type aborts before the query runs; finally still hands the
                    // connection and statement to afterQuery.
                    throw new BizException("不支持的数据类型转换：type:" + paramType + ", value :" + paramValue);
                }
            }
            rs = stmt.executeQuery();
            return resultResolver.resolves(rs);
        } catch (SQLException e) {
            logger.warn(String.format("sql错误:%s", sql), e);
            throw new BizException("执行sql出现错误:" + e.getMessage());
        } finally {
            afterQuery(connection, stmt, rs);
        }
    }

    /**
     * Single release point for every operation here; subclasses can override it to change how the
     * three resources are released.
     */
    protected void afterQuery(Connection connection, Statement stmt, ResultSet rs) {
        ResourceUtil.closeResource(rs, stmt, connection);
    }

}
