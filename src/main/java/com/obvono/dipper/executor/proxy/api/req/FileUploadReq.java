/*
 * Upload request giving a destination path, an overwrite flag and the source server's FSKey.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.dubhe.common.entity.FSKey;

import lombok.Data;

@Data
public class FileUploadReq {
    private String dest;
    private Boolean overwrite;
    private FSKey srcServer;
}
