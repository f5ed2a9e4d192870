/*
 * Lists the input files through the Hive RCFileInputFormat, then swaps each listed file's path for
 * the one WrapperUtil.getPathWrapperIfNecessary returns, given the same JobConf and the path's
 * string form.
 */
package com.alibaba.datax.plugin.unstructuredstorage.wrapper;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.hive.ql.io.RCFileInputFormat;
import org.apache.hadoop.mapred.JobConf;

public class RcFileInputFormatWrapper extends RCFileInputFormat {
    private static final Log LOG = LogFactory.getLog(RcFileInputFormatWrapper.class);

    @Override
    protected FileStatus[] listStatus(JobConf job) throws IOException {
        LOG.info("使用RcFileInputFormatWrapper \u4ee3\u7406 RCFileInputFormat");

        FileStatus[] fileStatuses = super.listStatus(job);
        // A null or empty listing is returned as is, with no wrapping call.
        if (fileStatuses != null && fileStatuses.length > 0) {
            for (int i = 0; i < fileStatuses.length; ++i) {
                // Paths are swapped in place so that, under LDAP auth, later reads open the file
                // system as the configured user.
                fileStatuses[i].setPath(WrapperUtil.getPathWrapperIfNecessary(job, fileStatuses[i].getPath().toString()));
            }
        }
        // The array from the superclass is returned, its FileStatus entries changed in place
        // rather than copied.
        return fileStatuses;
    }
}
