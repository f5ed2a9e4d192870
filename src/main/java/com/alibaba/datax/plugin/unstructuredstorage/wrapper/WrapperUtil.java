/*
 * Two helpers that check the "security.auth.type" setting. Under LDAP they attach the
 * "modifyUserName" user, to a PathWrapper or to FileSystem.get. Otherwise they use a plain Path or
 * the path's own FileSystem.
 */
package com.alibaba.datax.plugin.unstructuredstorage.wrapper;

import com.alibaba.datax.plugin.unstructuredstorage.AuthType;
import com.alibaba.datax.plugin.unstructuredstorage.PathWrapper;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class WrapperUtil {

    public static Path getPathWrapperIfNecessary(final Configuration conf, String path) {
        String authType = conf.get("security.auth.type");

        // The PathWrapper holds the user until getFileSystem is called on it.
        return AuthType.enumOf(authType) == AuthType.LDAP? new PathWrapper(path).userName(conf.get("modifyUserName")) : new Path(path);
    }

    public static FileSystem getFsWithUserNameIfNecessary(final Configuration conf, Path path) throws IOException {
        String authType = conf.get("security.auth.type");
        try {
            // The LDAP branch opens the filesystem as the configured user right away.
            return AuthType.enumOf(authType) == AuthType.LDAP? FileSystem.get(path.toUri(), conf, conf.get("modifyUserName")) : path.getFileSystem(conf);
        } catch (InterruptedException e) {
            // An interrupt is printed and then rethrown as an unchecked RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
