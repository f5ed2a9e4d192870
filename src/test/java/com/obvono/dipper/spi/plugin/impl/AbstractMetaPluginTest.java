/*
 * Tests helpers that AbstractMetaPlugin gives to meta plugins. They map PostgreSQL type names to
 * short forms, build a list of ? placeholders, and complete a Hive JDBC URL from the database
 * name, Kerberos principal, HA address parameters and YARN queue. HivePlugin supplies only the
 * hive2 protocol and stubs each abstract query, so every checked result comes from the base class.
 * handlerConnectUrl rewrites the request's own URL field.
 */
package com.obvono.dipper.spi.plugin.impl;

import static org.junit.Assert.assertEquals;

import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.spi.bean.req.MetaReq;
import com.obvono.dipper.spi.bean.rsp.meta.MetaBasic;
import com.obvono.dipper.spi.bean.rsp.meta.MetaColumn;
import com.obvono.dipper.spi.bean.rsp.meta.MetaDatabase;
import com.obvono.dipper.spi.bean.rsp.meta.MetaEntity;
import com.obvono.dipper.spi.bean.rsp.meta.MetaFunction;
import com.obvono.dipper.spi.bean.rsp.meta.MetaKey;
import com.obvono.dipper.spi.bean.rsp.meta.MetaPartition;
import com.obvono.dipper.spi.bean.rsp.meta.MetaRes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class AbstractMetaPluginTest {

    /** A Hive meta plugin: only the URL protocol is its own. */
    static class HivePlugin extends AbstractMetaPlugin {
        /**
         * The protocol put in front of a bare host:port, as the URL test shows.
         */
        @Override
        protected String getUrlProtocol() {
            return "jdbc:hive2://";
        }

        /**
         * Stubs returning null, false or 0; no test here calls them.
         */
        public List<MetaRes> queryTableColumnList(MetaReq r) { return null; }
        public List<MetaColumn> queryColumnByEntityId(MetaReq r) { return null; }
        public List<MetaColumn> queryColumnListByEntityList(MetaReq r) { return null; }
        public List<MetaColumn> queryPartitionByEntityId(MetaReq r) { return null; }
        public List<MetaEntity> queryEntityList(MetaReq r) { return null; }
        public List<MetaDatabase> querySchemaList(MetaReq r) { return null; }
        public List<MetaPartition> queryPartitionList(MetaReq r) { return null; }
        public List<MetaFunction> queryFunctions(MetaReq r) { return null; }
        public boolean executeDefineSql(MetaReq r) { return false; }
        public MetaEntity queryMetaEntity(MetaReq r) { return null; }
        public List<Map<String, Object>> queryMetaEntityData(MetaReq r) { return null; }
        public long countEntityData(MetaReq r) { return 0; }
        public String queryEntityDataByType(MetaReq r) { return null; }
        public List<MetaEntity> queryEntitySizeList(MetaReq r) { return null; }
        public Boolean checkDBExist(MetaReq r) { return null; }
        public Boolean checkTableExist(MetaReq r) { return null; }
        public Boolean checkColumnExist(MetaReq r) { return null; }
        public List<MetaDatabase> queryMetaDataBaseList(MetaReq r) { return null; }
        public List<MetaColumn> queryMetaColumnList(MetaReq r) { return null; }
        public List<MetaBasic> queryMetaProcedureList(MetaReq r) { return null; }
        public List<MetaBasic> queryMetaViewList(MetaReq r) { return null; }
        public List<MetaBasic> queryMetaIndexList(MetaReq r) { return null; }
        public List<MetaBasic> queryMetaTriggerList(MetaReq r) { return null; }
        public List<MetaKey> queryMetaForeignKeyList(MetaReq r) { return null; }
        public List<MetaKey> queryMetaPrimaryKeyList(MetaReq r) { return null; }
        public List<MetaKey> queryMetaUniqueKeyList(MetaReq r) { return null; }
    }

    /**
     * Request for database dw; the URL cases differ only in the fields each one sets afterwards.
     */
    private static ConnectReq hive(String url) {
        ConnectReq req = new ConnectReq();
        req.setConnectUrl(url);
        req.setDbName("dw");
        return req;
    }

    @Test
    public void mapsPostgresFieldTypes() {
        // Long PostgreSQL spellings map to short names, and any length in parentheses is dropped;
        // types already short stay as they are, and a null type passes through as null.
        List<MetaColumn> columns = Arrays.asList("character varying(20)", "character(2)", "timestamp with time zone",
                "timestamp without time zone", "time with time zone", "double precision", "integer", null).stream()
                .map(type -> {
                    MetaColumn column = new MetaColumn();
                    column.setType(type);
                    return column;
                }).collect(Collectors.toList());
        assertEquals(Arrays.asList("varchar", "char", "timestamptz", "timestamp", "timetz", "float8", "integer", null),
                new HivePlugin().formatFieldType(columns).stream().map(MetaColumn::getType).collect(Collectors.toList()));
        // One ? per element, joined by commas; an empty collection gives an empty string rather
        // than null.
        assertEquals("?,?,?", new HivePlugin().getParamsInitByCollection(Arrays.asList(1, 2, 3)));
        assertEquals("", new HivePlugin().getParamsInitByCollection(Collections.emptyList()));
    }

    @Test
    public void buildsHiveUrlWithDatabasePrincipalHaAndQueue() {
        HivePlugin plugin = new HivePlugin();
        // A URL that already has the protocol and a database is left unchanged, keeping ods even
        // though the request names dw.
        ConnectReq full = hive("jdbc:hive2://localhost:10000/ods");
        plugin.handlerConnectUrl(full);
        assertEquals("jdbc:hive2://localhost:10000/ods", full.getConnectUrl());

        // A bare address gets the protocol and /dw. With no execution engine set, the YARN queue
        // goes after ? as mapreduce.job.queuename.
        ConnectReq simple = hive("localhost:10000");
        simple.setYarnQueue("etl");
        plugin.handlerConnectUrl(simple);
        assertEquals("jdbc:hive2://localhost:10000/dw?mapreduce.job.queuename=etl", simple.getConnectUrl());

        // Kerberos adds ;principal= from the engine parameters, HA appends the address parameters
        // after it, and with hive.execution.engine set to tez the queue key becomes
        // tez.queue.name. The expected order is database, principal, HA parameters, then the query
        // string.
        ConnectReq kerberos = hive("localhost:2181");
        kerberos.setSecurityAuthType("KERBEROS");
        kerberos.getEngineParamMap().put("hive.server2.authentication.kerberos.principal", "hive/_HOST@EXAMPLE.COM");
        kerberos.getEngineParamMap().put("hive.execution.engine", "tez");
        kerberos.setHiveHa(true);
        kerberos.setAddressParam("serviceDiscoveryMode=zooKeeper;zooKeeperNamespace=hiveserver2");
        kerberos.setYarnQueue("etl");
        plugin.handlerConnectUrl(kerberos);
        assertEquals("jdbc:hive2://localhost:2181/dw;principal=hive/_HOST@EXAMPLE.COM;serviceDiscoveryMode=zooKeeper;"
                + "zooKeeperNamespace=hiveserver2?tez.queue.name=etl", kerberos.getConnectUrl());
    }
}
