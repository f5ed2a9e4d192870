package com.obvono.dipper.executor.proxy.api.rsp;

import java.io.Serializable;

import lombok.Data;

/**
 * An entry of a file system listing.
 */
@Data
public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
