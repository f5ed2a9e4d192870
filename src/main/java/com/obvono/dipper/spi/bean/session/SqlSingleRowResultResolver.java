package com.obvono.dipper.spi.bean.session;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Folds a whole result set into one value rather than a list.
 */
public interface SqlSingleRowResultResolver<T> {

    /**
     * 对resultSet 解析, 返回T
     *
     * @param resultSet 结果集
     * @return T
     * @throws SQLException
     */
    T resolve(ResultSet resultSet) throws SQLException;
}
