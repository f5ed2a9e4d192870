#!/usr/bin/env bash
# Runs a HiveWriter job file through the DataX engine stand-in (com.alibaba.datax.core.Engine) and
# prints the rows the written table then holds, read back from HDFS through HDFSUtil.
# HDFS is a MiniDFSCluster started for the run, or the one HDFS_URI names (hdfs://host:port).
# The HiveServer2 stand-in reads its tables from the folder "catalog" beside the job file.
#   usage: bash scripts/hivewriter-job.sh examples/hivewriter-job.json
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: $0 <job.json>" >&2; exit 2; }
job="$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"
cd "$(dirname "$0")/.."
mvn -q -B -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath >&2
exec java -Dfile.encoding=UTF-8 \
    --add-opens java.base/java.lang=ALL-UNNAMED \
    --add-exports java.security.jgss/sun.security.krb5=ALL-UNNAMED \
    --add-exports java.security.jgss/sun.security.jgss=ALL-UNNAMED \
    -Dorg.slf4j.simpleLogger.defaultLogLevel=error \
    ${HDFS_URI:+-Dfs.defaultFS=$HDFS_URI} \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
    com.alibaba.datax.plugin.writer.hivewriter.HiveWriterJobRun "$job"
