/*
 * Carries the source and destination paths, the recursive and overwrite flags, caller-supplied
 * streams and a separate file-system descriptor for each side.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.InputStream;
import java.io.OutputStream;

import lombok.Data;

@Data
public class FileSystemReq extends FileSystemBaseReq {
    private String dest;
    private String src;
    private Boolean recursive;
    private Boolean overwrite;
    private InputStream inputStream;
    private OutputStream outputStream;
    private FileSystemBaseReq srcFileSystem;
    private FileSystemBaseReq destFileSystem;
}
