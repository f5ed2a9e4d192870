/*
 * Builds the DataX reader and writer settings for HDFS from file names, Hive table locations and
 * engine parameters. The file extension picks both the reader file type and the field separator.
 * The engine parameters choose between a plain defaultFS address and an HA setup, where the name
 * service becomes the defaultFS and buildHadoopConfigMap supplies the matching client properties.
 */
package com.obvono.dipper.dubhe.common.util;

import com.obvono.dipper.dubhe.common.dto.OfflineEngineParamDto;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * hdfs datax 工具类.
 *
 *
 */
public class HdfsDataXUtils {

    private static final String HDFS_PROTOCOL = "hdfs://";

    /**
     * 根据文件名获取读取hdfs文件的类型.
     *
     * @param fileName
     * @return
     */
    public static String buildFileTypeForReaderHdfs(String fileName) {
        // Extensions match without regard to case, so "DATA.TXT" gives "text". Any extension not
        // listed fails with a RuntimeException.
        if (StringUtils.endsWithIgnoreCase(fileName, ".txt")) {
            return "text";
        } else if (StringUtils.endsWithIgnoreCase(fileName, ".csv")) {
            return "csv";
        } else if (StringUtils.endsWithIgnoreCase(fileName, ".xls")
            || StringUtils.endsWithIgnoreCase(fileName, ".xlsx")) {
            return "excel";
        } else {
            throw new RuntimeException("不支持当前文件类型:" + fileName);
        }
    }

    /**
     * 当读取hdfs的文件table如果是excel以及csv时，需要设置csvReaderConfig此参数.
     *
     * @return
     */
    public static Map<String, Object> buildCsvReadConfig() {
        Map<String, Object> csvReaderConfig = new HashMap<>(1);
        // Rows whose fields are all empty are dropped while the file is read.
        csvReaderConfig.put("skipEmptyRecords", true);
        return csvReaderConfig;
    }

    /**
     * 获取hive表location的‘/’的第三个‘/’索引.
     *
     * @param location
     * @return
     */
    public static int getIndexOfThirdSlash(String location) {
        int index = location.indexOf("/", location.indexOf("/", location.indexOf("/") + 1) + 1);
        if (index == -1 || index == location.length()) {
            throw new RuntimeException("Hive表location[" + location + "]格式错误");
        }

        return index;
    }

    /**
     * 根据文件名，获取具体的分隔符.
     *
     * @param fileName
     * @return
     */
    public static String getSeparatorByFileType(String fileName) {
        // Only ".txt" maps to tab; every other name, including csv and Excel, gets a comma.
        String separator = ",";
        if (StringUtils.endsWithIgnoreCase(fileName, ".txt")) {
            separator = "\t";
        }
        return separator;
    }

    /**
     * 构建 defaultFS 地址.
     *
     * @param engineParamDto
     * @return
     */
    public static String buildDefaultFS(OfflineEngineParamDto engineParamDto) {
        String defaultFS = engineParamDto.getDefaultFs();
        // In HA mode the name service replaces the single defaultFs value.
        if (engineParamDto.getIsHa()) {
            defaultFS = engineParamDto.getNameServices();
        }
        if (StringUtils.isNotBlank(defaultFS) && !defaultFS.startsWith(HDFS_PROTOCOL)) {
            return HDFS_PROTOCOL + defaultFS;
        }

        return defaultFS;
    }

    /**
     * 构建 hadoopConfig 地址.
     *
     * @param engineParamDto
     * @return
     */
    public static Map<String, String> buildHadoopConfigMap(OfflineEngineParamDto engineParamDto) {
        // Without HA no extra Hadoop properties are needed, so an empty map is returned.
        if (!engineParamDto.getIsHa()) {
            return MapUtils.EMPTY_MAP;
        }
        String nameServices = engineParamDto.getNameServices();
        List<String> nameNodeList = engineParamDto.getNameNodeList();
        // The scheme is stripped because the property keys built below embed the bare name
        // service.
        if (StringUtils.isNotBlank(nameServices) && nameServices.startsWith(HDFS_PROTOCOL)) {
            nameServices = nameServices.replace(HDFS_PROTOCOL, "");
        }

        Map<String, String> hadoopConfigMap = new HashMap<>(nameNodeList.size() + 3);
        hadoopConfigMap.put("dfs.nameservices", nameServices);

        // With name service "ns1" and two name nodes this gives keys
        // "dfs.namenode.rpc-address.ns1.node0" and "...node1", and "dfs.ha.namenodes.ns1" becomes
        // "node0,node1".
        String nodePrefix = "dfs.namenode.rpc-address." + nameServices + ".node";
        List<String> nodeList = new ArrayList<>(nameNodeList.size());
        for (int i = 0; i < nameNodeList.size(); i++) {
            nodeList.add("node" + i);
            hadoopConfigMap.put(nodePrefix + i, nameNodeList.get(i));
        }

        hadoopConfigMap.put("dfs.ha.namenodes." + nameServices, Joiner.on(",").skipNulls().join(nodeList));
        hadoopConfigMap.put("dfs.client.failover.proxy.provider." + nameServices,
            "org.apache.hadoop.hdfs.server.namenode.ha.ConfiguredFailoverProxyProvider");
        return hadoopConfigMap;
    }

}
