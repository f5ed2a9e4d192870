package com.obvono.dipper.spi.bean.session;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Builds one element per row rather than a single folded value.
 */
public interface SqlMultiRowResultResolver<T> {

    /**
     * 对resultSet 解析, 返回List
     *
     * @param resultSet 结果集
     * @return List
     * @throws SQLException
     */
    List<T> resolves(ResultSet resultSet) throws SQLException;
}
