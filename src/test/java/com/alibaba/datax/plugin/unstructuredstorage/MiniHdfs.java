package com.alibaba.datax.plugin.unstructuredstorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.hdfs.MiniDFSCluster;

/**
 * HDFS for the tests of the DataX parts: a one-datanode MiniDFSCluster in the test JVM, its data
 * in a temporary folder, permissions off. Starting it also points the HiveServer2 stand-in (system
 * property {@code fs.defaultFS}) at it, so table locations are {@code hdfs://} URIs.
 */
public final class MiniHdfs {

    private static MiniDFSCluster cluster;
    private static File base;

    private MiniHdfs() {
    }

    /** Starts the cluster unless it runs; gives its URI. */
    public static synchronized String start() throws IOException {
        if (cluster == null) {
            base = Files.createTempDirectory("minidfs").toFile();
            Configuration conf = new Configuration();
            conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, base.getPath());
            conf.setBoolean("dfs.permissions.enabled", false);
            cluster = new MiniDFSCluster.Builder(conf).numDataNodes(1).build();
            cluster.waitActive();
            System.setProperty("fs.defaultFS", uri());
        }
        return uri();
    }

    public static String uri() {
        return cluster.getURI().toString();
    }

    public static FileSystem fs() throws IOException {
        return cluster.getFileSystem();
    }

    public static synchronized void stop() {
        if (cluster != null) {
            cluster.shutdown();
            cluster = null;
            System.clearProperty("fs.defaultFS");
            FileUtils.deleteQuietly(base);
        }
    }
}
