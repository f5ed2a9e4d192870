/*
 * A Hive Parquet input format that first lists files as usual, then replaces each file status path
 * with the one WrapperUtil returns. Under LDAP, later filesystem access through those paths then
 * runs as the configured user.
 */
package com.alibaba.datax.plugin.unstructuredstorage.wrapper;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.hive.ql.io.parquet.MapredParquetInputFormat;
import org.apache.hadoop.mapred.JobConf;

public class MapredParquetInputFormatWrapper extends MapredParquetInputFormat {
    private static final Log LOG = LogFactory.getLog(MapredParquetInputFormatWrapper.class);

    @Override
    protected FileStatus[] listStatus(JobConf job) throws IOException {
        LOG.info("使用MapredParquetInputFormatWrapper \u4ee3\u7406 MapredParquetInputFormat");

        FileStatus[] fileStatuses = super.listStatus(job);
        // A null or empty listing is returned unchanged.
        if (fileStatuses != null && fileStatuses.length > 0) {
            for (int i = 0; i < fileStatuses.length; ++i) {
                // Each status is changed in place, so the same array is returned.
                fileStatuses[i].setPath(WrapperUtil.getPathWrapperIfNecessary(job, fileStatuses[i].getPath().toString()));
            }
        }
        return fileStatuses;
    }
}
