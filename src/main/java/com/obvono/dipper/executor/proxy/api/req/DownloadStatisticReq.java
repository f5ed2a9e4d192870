/*
 * Request bean for a download-statistic call. JAX-RS fills both fields from the query string, and
 * Lombok supplies accessors plus no-arg and all-args constructors.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DownloadStatisticReq implements Serializable {

    /**
     * 作业命令id
     */
    @QueryParam("commandId")
    private String commandId;

    /**
     * 文件统计后缀
     */
    @QueryParam("statisticSuffix")
    private String statisticSuffix;
}
