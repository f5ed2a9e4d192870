/*
 * Plugin contract for file system work driven by FileSystemReq objects: upload, download, create,
 * delete, rename, copy, list and inspect files, copy between local and remote, and change ACL
 * entries. Every method declares IOException.
 */
package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.executor.proxy.api.req.FileSystemBaseReq;
import com.obvono.dipper.executor.proxy.api.req.FileSystemReq;
import com.obvono.dipper.executor.proxy.api.rsp.FileInfo;

import java.io.IOException;
import java.util.List;

public interface FileSystemPlugin extends Plugin {

    public boolean uploadFile(FileSystemReq fsReq) throws IOException;

    public void downloadFile(FileSystemReq fsReq) throws IOException;

    public boolean mkdir(FileSystemReq fsReq) throws IOException;

    public boolean delete(FileSystemReq fsReq) throws IOException;

    public boolean rename(FileSystemReq fsReq) throws IOException;

    public boolean copyFile(FileSystemReq fsReq) throws IOException;

    public List<FileInfo> listStatus(FileSystemReq fsReq) throws IOException;

    /**
     * Only this method takes the base request type FileSystemBaseReq and returns an Integer.
     */
    public Integer listDataNode(FileSystemBaseReq fsReq) throws IOException;

    public boolean checkFileExist(FileSystemReq fsReq) throws IOException;

    public String getFileType(FileSystemReq fsReq) throws IOException;

    /**
     * delSrc and overwrite travel as separate flags beside the request instead of inside it.
     */
    public void copyFromLocalFile(boolean delSrc, boolean overwrite, FileSystemReq fileSystemReq) throws IOException;

    public void copyToLocalFile(boolean delSrc, FileSystemReq fsReq) throws IOException;

    public void modifyAclEntries(FileSystemReq fsReq, String groupAccess, boolean recursion) throws IOException;

}
