package com.obvono.dipper.spi.datasource;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;

import javax.sql.DataSource;

/**
 * 数据源解析类
 */
public interface DataSourceParser<T extends ConnectReq> {

    /**
     * 创建数据源
     *
     * @param dto 链接提交过来的数据
     * @return javax.sql.DataSource
     */
    DataSource buildDatasource(T dto);
}
