/*
 * Chooses the DDL builder for a storage type code: the MySQL and Hive codes from StorageConstants
 * get their handlers, and any other code is refused with a BizException.
 */
package com.obvono.dipper.dubhe.common.sql.build;

import com.obvono.common.exception.BizException;
import com.obvono.dipper.dubhe.common.constant.StorageConstants;

public class SqlBuildFactory {

    public static SqlBuildHandler createBuilder(Integer storageType) {

        // Switching on an Integer unboxes it, so a null storage type throws NullPointerException
        // before any case is tested.
        switch (storageType) {
            case StorageConstants.StorageType.MYSQL:
                return new MysqlSqlBuildHandler();
            case StorageConstants.StorageType.HIVE:
                return new HiveSqlBuildHandler();
            default:
                throw new BizException("当前数据源类型不支持");
        }
    }
}
