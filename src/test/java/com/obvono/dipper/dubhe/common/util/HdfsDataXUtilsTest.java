/*
 * Checks how HdfsDataXUtils derives reader settings from file names, and how it builds Hadoop
 * client settings from an engine parameter object, both for a high-availability name service and
 * for a single name node.
 */
package com.obvono.dipper.dubhe.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.dubhe.common.dto.OfflineEngineParamDto;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class HdfsDataXUtilsTest {

    @Test
    public void picksFileTypeAndSeparatorByName() {
        // The file type comes from the extension, matched ignoring case; txt files use a tab
        // separator and csv files a comma.
        assertEquals("text", HdfsDataXUtils.buildFileTypeForReaderHdfs("a.txt"));
        assertEquals("csv", HdfsDataXUtils.buildFileTypeForReaderHdfs("a.csv"));
        assertEquals("excel", HdfsDataXUtils.buildFileTypeForReaderHdfs("a.xlsx"));
        assertEquals("\t", HdfsDataXUtils.getSeparatorByFileType("a.txt"));
        assertEquals(",", HdfsDataXUtils.getSeparatorByFileType("a.csv"));
        assertEquals("csv", HdfsDataXUtils.buildFileTypeForReaderHdfs("DATA.CSV"));
        assertEquals("\t", HdfsDataXUtils.getSeparatorByFileType("notes.TXT"));
        assertEquals(10, HdfsDataXUtils.getIndexOfThirdSlash("hdfs://ns1/user/hive"));
        try {
            // Any other extension throws a RuntimeException whose message names the file.
            HdfsDataXUtils.buildFileTypeForReaderHdfs("a.json");
            throw new AssertionError("json accepted");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("a.json"));
        }
    }

    @Test
    public void buildsHaHadoopConfig() {
        OfflineEngineParamDto dto = new OfflineEngineParamDto();
        dto.setIsHa(true);
        dto.setNameServices("hdfs://ns1");
        dto.setNameNodeList(Arrays.asList("127.0.0.1:8020", "127.0.0.1:8021"));
        // With HA the map holds five keys: the name service without its scheme, one rpc address
        // per node named node0 and node1 in list order, the joined node list, and the failover
        // provider class.
        Map<String, String> conf = HdfsDataXUtils.buildHadoopConfigMap(dto);
        assertEquals(5, conf.size());
        assertEquals("ns1", conf.get("dfs.nameservices"));
        assertEquals("127.0.0.1:8021", conf.get("dfs.namenode.rpc-address.ns1.node1"));
        assertEquals("node0,node1", conf.get("dfs.ha.namenodes.ns1"));
        assertEquals("org.apache.hadoop.hdfs.server.namenode.ha.ConfiguredFailoverProxyProvider",
                conf.get("dfs.client.failover.proxy.provider.ns1"));
        // The default file system is the name service URL exactly as given.
        assertEquals("hdfs://ns1", HdfsDataXUtils.buildDefaultFS(dto));

        dto.setIsHa(false);
        dto.setDefaultFs("127.0.0.1:8020");
        assertTrue(HdfsDataXUtils.buildHadoopConfigMap(dto).isEmpty());
        assertEquals("hdfs://127.0.0.1:8020", HdfsDataXUtils.buildDefaultFS(dto));
    }
}
