package com.obvono.dipper.dubhe.common.sql.build;

import com.obvono.common.exception.BizException;

public class SqlBuildFactory {

    public static SqlBuildHandler createBuilder(Integer storageType) {

        switch (storageType) {
            case 1:
                return new MysqlSqlBuildHandler();
            case 4:
                return new HiveSqlBuildHandler();
            default:
                throw new BizException("当前数据源类型不支持");
        }
    }
}
