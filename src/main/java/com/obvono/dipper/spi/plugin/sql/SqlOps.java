/*
 * Declares the SQL operations a datasource plugin offers, each taking the connection request C
 * first. They cover single commands, a batch of commands, single-row and multi-row queries mapped
 * either by a result class or by a resolver, and a parameterised multi-row query.
 */
package com.obvono.dipper.spi.plugin.sql;

import com.obvono.dipper.executor.proxy.api.req.ParamsReq;
import com.obvono.dipper.spi.bean.session.SqlMultiRowResultResolver;
import com.obvono.dipper.spi.bean.session.SqlSingleRowResultResolver;

import java.util.List;

public interface SqlOps<C> {

    <T> T executeCommand(C connectReq, String sql, SqlSingleRowResultResolver<T> resultResolver);

    void executeCommandBatch(C connectReq, List<String> sqlList);

    <T> T executeQuery(C connectReq, String sql, Class<T> clazz);

    <T> T executeQuery(C connectReq, String sql, SqlSingleRowResultResolver<T> resultResolver);

    <T> List<T> executeQueryList(C connectReq, String sql, Class<T> clazz);

    <T> List<T> executeQueryList(C connectReq, String sql, SqlMultiRowResultResolver<T> resultResolver);

    <T> List<T> prepareExecuteQueryList(C connectReq, String sql, List<ParamsReq> paramsReqs,
            SqlMultiRowResultResolver<T> resultResolver);

}
