package com.obvono.dipper.node.standin;

import com.obvono.dipper.executor.proxy.api.req.FileSystemBaseReq;
import com.obvono.dipper.executor.proxy.api.req.FileSystemReq;
import com.obvono.dipper.executor.proxy.api.rsp.FileInfo;
import com.obvono.dipper.spi.plugin.impl.AbstractFileSystemPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Stand-in for the file-system plugin (HDFS) the executor node loads: keeps the files on the local
 * disk. The request's {@code filesystemUrl} names the root folder ({@code file:///...} or a plain
 * path); {@code src} and {@code dest} are paths inside it. Only upload and download are used
 * through the node (its file endpoints and the tasks' resource fetches); the other calls are not.
 */
public class LocalFileSystemPlugin extends AbstractFileSystemPlugin {

    /**
     * Writes the request's stream to dest; an existing file is replaced only with overwrite set.
     */
    @Override
    public boolean uploadFile(FileSystemReq fsReq) throws IOException {
        Path dest = resolve(fsReq, fsReq.getDest());
        if (Files.exists(dest) && !Boolean.TRUE.equals(fsReq.getOverwrite())) {
            throw new FileAlreadyExistsException(fsReq.getDest());
        }
        Files.createDirectories(dest.getParent());
        try (InputStream in = fsReq.getInputStream()) {
            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }

    /**
     * Copies src to the request's output stream, which the caller closes.
     */
    @Override
    public void downloadFile(FileSystemReq fsReq) throws IOException {
        Files.copy(resolve(fsReq, fsReq.getSrc()), fsReq.getOutputStream());
    }

    private static Path resolve(FileSystemBaseReq fsReq, String path) throws IOException {
        String url = fsReq.getFilesystemUrl();
        if (url == null || path == null) {
            throw new IOException("filesystemUrl and path are needed");
        }
        if (url.contains("://") && !url.startsWith("file:")) {
            throw new IOException("only local file system urls are served here: " + url);
        }
        Path root = (url.startsWith("file:") ? Paths.get(URI.create(url)) : Paths.get(url)).toAbsolutePath().normalize();
        Path target = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!target.startsWith(root) || target.equals(root)) {
            throw new IOException("path outside the file system root: " + path);
        }
        return target;
    }

    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not used through the stand-in node");
    }

    @Override
    public boolean mkdir(FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public boolean delete(FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public boolean rename(FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public boolean copyFile(FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public List<FileInfo> listStatus(FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public Integer listDataNode(FileSystemBaseReq fsReq) {
        throw unused();
    }

    @Override
    public boolean checkFileExist(FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public String getFileType(FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public void copyFromLocalFile(boolean delSrc, boolean overwrite, FileSystemReq fileSystemReq) {
        throw unused();
    }

    @Override
    public void copyToLocalFile(boolean delSrc, FileSystemReq fsReq) {
        throw unused();
    }

    @Override
    public void modifyAclEntries(FileSystemReq fsReq, String groupAccess, boolean recursion) {
        throw unused();
    }
}
