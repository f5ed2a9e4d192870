package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;

/**
 * Spi for datasource
 *
 */
public interface DatasourcePlugin<T extends ConnectReq> {

    /**
     * Detects the datasource
     *
     * @param connectReq datasource ping req
     * @return result of ping
     */
    boolean ping(T connectReq) throws Exception;

}
