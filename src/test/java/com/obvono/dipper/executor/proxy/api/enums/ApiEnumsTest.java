/*
 * Pins down the lookup rules of the API enums, the typed getters of EngineParamMap and how
 * EnginePluginConfig fills a KerberosReq; each test builds its values directly, with no shared
 * state.
 */
package com.obvono.dipper.executor.proxy.api.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvono.dipper.executor.proxy.api.config.EnginePluginConfig;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;

import org.junit.Test;

public class ApiEnumsTest {

    @Test
    public void lookups() {
        assertEquals(DBTypeEnums.HIVE, DBTypeEnums.getByType(4));
        // An unknown type code falls back to OTHER, and so does a null name in the name lookup
        // below.
        assertEquals(DBTypeEnums.OTHER, DBTypeEnums.getByType(23));
        assertEquals(DBTypeEnums.MYSQL, DBTypeEnums.getByTypeName("MySQL"));
        assertEquals(DBTypeEnums.OTHER, DBTypeEnums.getByTypeName(null));
        // isSupport is true if any argument matches, by name or numeric code; green_plum matches
        // while greenplum does not.
        assertTrue(DBTypeEnums.isSupport("nope", "green_plum"));
        assertTrue(DBTypeEnums.isSupport("3"));
        assertFalse(DBTypeEnums.isSupport("greenplum"));
        assertTrue(DBTypeEnums.POSTGRESQL.isJdbcSupported());
        assertFalse(DBTypeEnums.DB2.isJdbcSupported());

        // Keys are lower-case fully qualified class names, so a short name such as Integer finds
        // nothing.
        assertEquals("int", DbFieldType.getMapType("java.lang.integer"));
        assertNull(DbFieldType.getMapType("Integer"));
        assertEquals("java.math.BigDecimal", DbFieldType.getOriginType("DECIMAL"));

        assertEquals(HdfsFileTypeEnums.PARQUET, HdfsFileTypeEnums.get("parquet"));
        // get returns null for an unknown name rather than a fallback, while isEqual ignores case.
        assertNull(HdfsFileTypeEnums.get("avro"));
        assertTrue(HdfsFileTypeEnums.CSV.isEqual("Csv"));
    }

    @Test
    public void engineParamMapTypedGetters() {
        EngineParamMap<String, Object> map = new EngineParamMap<>();
        map.put("n", "12");
        map.put("nul", null);
        map.put("b", "TRUE");
        map.put("s", "x");
        // Getters parse stored strings, so "12" reads as int 12 and as long 12.
        assertEquals(12, map.getIntVar("n"));
        assertEquals(7, map.getIntVar("nul", 7));
        assertEquals(12L, map.getLongVar("n", 1L));
        // A stored null reads as the text null when no default is given, but as null when one is.
        assertEquals("null", map.getStrVar("nul"));
        assertNull(map.getStrVar("nul", "d"));
        assertEquals("d", map.getStrVar("missing", "d"));
        assertTrue(map.getBooleanVar("b", false));
        // Text other than true reads as false instead of taking the default.
        assertFalse(map.getBooleanVar("s", true));
        // A missing key without default, a null int without default and unparseable text even with
        // a default must each throw IllegalArgumentException.
        for (Runnable bad : new Runnable[]{() -> map.getStrVar("missing"), () -> map.getIntVar("nul"),
                () -> map.getIntVar("s", 1)}) {
            try {
                bad.run();
                fail();
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void pluginConfigBuildsKerberosReq() {
        EnginePluginConfig config = new EnginePluginConfig();
        config.setKeytab("a.keytab");
        config.setKrb5Conf("krb5.conf");
        config.setPrincipal("hive/127.0.0.1@EXAMPLE.COM");
        config.setMaxRenewTicketLife(3600L);
        config.setNeedRenewTicket(true);
        KerberosReq req = config.getKerberosReq();
        assertEquals("a.keytab", req.getKeytab());
        assertEquals("krb5.conf", req.getKrb5Conf());
        assertEquals("hive/127.0.0.1@EXAMPLE.COM", req.getPrincipal());
        assertEquals(3600L, req.getMaxRenewTicketLife());
        assertFalse(req.isNeedRenewTicket());
        // Max lifecycle is 10000 when never set.
        assertEquals(Long.valueOf(10000L), config.getMaxLifecycle());
    }
}
