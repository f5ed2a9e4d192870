/*
 * Checks the exact JDBC URL strings that HiveUtil.formatHiveUrl and ImpalaUtil.formatImpalaUrl
 * build from an address, a database and optional authentication, HA, engine-map and queue
 * settings.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import static org.junit.Assert.assertEquals;

import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;

import org.junit.Test;

/**
 * The HiveServer2 and Impala JDBC URLs the holders connect to.
 */
public class HiveUtilTest {

    private static final String HA = "serviceDiscoveryMode=zooKeeper;zooKeeperNamespace=hiveserver2";

    @Test
    public void hiveUrlGetsDatabasePrincipalHaSettingsAndQueue() {
        assertEquals("jdbc:hive2://hs2:10000/db", HiveUtil.formatHiveUrl("hs2:10000", "db"));
        assertEquals("jdbc:hive2://hs2:10000/db;ssl=true", HiveUtil.formatHiveUrl("jdbc:hive2://hs2:10000/;ssl=true", "db"));
        assertEquals("jdbc:hive2://hs2:10000", HiveUtil.formatHiveUrl("hs2:10000", null));

        EngineParamMap<String, String> engine = new EngineParamMap<>();
        engine.put("hive.server2.authentication.kerberos.principal", "hive/_HOST@EXAMPLE.COM");
        // With kerberos and HA on, the parts come in this order: the principal from the engine
        // map, then the HA settings after ";", then the queue as mapreduce.job.queuename after
        // "?".
        assertEquals("jdbc:hive2://zk1:2181,zk2:2181/db;principal=hive/_HOST@EXAMPLE.COM;" + HA + "?mapreduce.job.queuename=q1",
                HiveUtil.formatHiveUrl("jdbc:hive2://zk1:2181,zk2:2181", "db", "kerberos", true, engine, HA, "q1"));
        // Once the engine map names tez, the queue key becomes tez.queue.name. With simple auth,
        // the principal still in the map is left out.
        engine.put("hive.execution.engine", "tez");
        assertEquals("jdbc:hive2://hs2:10000/db?tez.queue.name=q1",
                HiveUtil.formatHiveUrl("hs2:10000", "db", "simple", false, engine, null, "q1"));
    }

    @Test
    public void impalaUrlGetsDatabaseNoSaslUnlessKerberosAndHaSettings() {
        assertEquals("jdbc:hive2://impalad:21050/db;auth=noSasl", ImpalaUtil.formatImpalaUrl("impalad:21050", "db"));
        assertEquals("jdbc:hive2://impalad:21050;auth=noSasl", ImpalaUtil.formatImpalaUrl("impalad:21050", null));
        // With kerberos, Impala gets no auth=noSasl. The queue argument never appears, and a null
        // engine map simply gives no principal.
        assertEquals("jdbc:hive2://zk1:2181,zk2:2181/db;" + HA,
                ImpalaUtil.formatImpalaUrl("jdbc:hive2://zk1:2181,zk2:2181", "db", "kerberos", true, null, HA, "q1"));
        EngineParamMap<String, String> engine = new EngineParamMap<>();
        engine.put("hive.server2.authentication.kerberos.principal", "hive/_HOST@EXAMPLE.COM");
        assertEquals("jdbc:hive2://impalad:21050/db;principal=hive/_HOST@EXAMPLE.COM",
                ImpalaUtil.formatImpalaUrl("impalad:21050", "db", "kerberos", false, engine, null, null));
    }
}
