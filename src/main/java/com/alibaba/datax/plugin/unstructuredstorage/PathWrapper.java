/*
 * A Hadoop Path that also carries a user name and opens its FileSystem as that user. The
 * constructors only delegate to Path. The name is attached afterwards through the chainable
 * userName setter, as WrapperUtil does, so getFileSystem uses whatever name was set at call time.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import java.io.IOException;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class PathWrapper extends Path {
    /**
     * Set only through userName(). Until then it stays null.
     */
    private String userName;

    public PathWrapper(final String parent, final String child) {
        super(parent, child);
    }

    public PathWrapper(final Path parent, final String child) {
        super(parent, child);
    }

    public PathWrapper(final String parent, final Path child) {
        super(parent, child);
    }

    public PathWrapper(final Path parent, final Path child) {
        super(parent, child);
    }

    public PathWrapper(final String pathString) throws IllegalArgumentException {
        super(pathString);
    }

    public PathWrapper(final URI aUri) {
        super(aUri);
    }

    public PathWrapper(final String scheme, final String authority, final String path) {
        super(scheme, authority, path);
    }

    @Override
    public FileSystem getFileSystem(Configuration conf) throws IOException {
        try {
            return FileSystem.get(toUri(), conf, userName);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns this so the name can be set directly after construction.
     */
    public PathWrapper userName(String userName) {
        this.userName = userName;
        return this;
    }
}
