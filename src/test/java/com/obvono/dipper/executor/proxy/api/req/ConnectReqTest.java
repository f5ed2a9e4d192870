/*
 * Covers ConnectReq and its subclasses: how a password is stored, encoded, decoded and kept out of
 * toString, and how each request type builds its cache key. It also covers the equality rule of
 * FileSystemBaseReq and the paging of RDBReq. The static req helper fills the shared connection
 * fields on any subtype, so the cache keys can be compared across types.
 */
package com.obvono.dipper.executor.proxy.api.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.obvono.dipper.executor.proxy.api.common.DSourcePasswordEncryptHelper;

import org.junit.Test;

public class ConnectReqTest {

    /**
     * Generic so it hands back the subtype it was given, letting callers use subtype methods on
     * the result.
     */
    private static <T extends ConnectReq> T req(T req, String password) {
        req.setDbType("mysql");
        req.setConnectUrl("jdbc:mysql://127.0.0.1:3306/db");
        req.setUserName("u");
        req.setPassword(password);
        return req;
    }

    @Test
    public void passwordIsEncodedAndReadBack() {
        ConnectReq plain = req(new ConnectReq(), "p@ss");
        assertEquals("p@ss", plain.getPassword());
        // Without a key the password is kept as given, and decodePassword returns it unchanged.
        assertEquals("p@ss", plain.decodePassword());
        assertEquals("p@ss", JSON.parseObject(JSON.toJSONString(plain), ConnectReq.class).getPassword());
        // toString must not reveal the password; the assertion message shows the text if it does.
        assertFalse(plain.toString(), plain.toString().contains("p@ss"));

        ConnectReq signed = new ConnectReq();
        // With a key the stored value is encoded, yet decodePassword still recovers the plain text
        // without the key being passed again.
        signed.setPassword("p@ss", "k1");
        assertNotEquals("p@ss", signed.getPassword());
        assertEquals("p@ss", signed.decodePassword());
        assertFalse(signed.toString(), signed.toString().contains("p@ss") || signed.toString().contains("k1"));

        // deterministic, so equal requests compare and hash alike
        ConnectReq again = new ConnectReq();
        again.setPassword("p@ss", "k1");
        assertEquals(signed, again);
        assertEquals(signed.hashCode(), again.hashCode());

        assertNull(DSourcePasswordEncryptHelper.encode(null));
        assertNull(DSourcePasswordEncryptHelper.decode(null));
        // Text that is not an encoded value decodes to itself, with or without a key.
        assertEquals("raw", DSourcePasswordEncryptHelper.decode("raw"));
        assertEquals("raw", DSourcePasswordEncryptHelper.decode("raw", "k1"));
        String keyed = DSourcePasswordEncryptHelper.decode(DSourcePasswordEncryptHelper.encode("x", "k"));
        assertEquals(keyed, DSourcePasswordEncryptHelper.decode(keyed, " "));
    }

    @Test
    public void cacheKeys() {
        ConnectReq connect = req(new ConnectReq(), "p");
        // Cache keys hash the decimal hashCode of the password, not the password itself.
        String md5 = DSourcePasswordEncryptHelper.md5(String.valueOf("p".hashCode()));
        assertEquals("mysql#jdbc:mysql://127.0.0.1:3306/db#u#" + md5, connect.cacheKey());
        assertEquals(connect.cacheKey(), req(new ConnectReq(), "p").cacheKey());
        // An empty password is keyed by md5 of empty text instead of md5 of its hash code.
        assertEquals("mysql#jdbc:mysql://127.0.0.1:3306/db#u#" + DSourcePasswordEncryptHelper.md5(""),
                req(new ConnectReq(), "").cacheKey());

        RedisReq redis = req(new RedisReq(), "p");
        // RedisReq adds a 0 field between the URL and the user.
        assertEquals("mysql#jdbc:mysql://127.0.0.1:3306/db#0#u#" + md5, redis.cacheKey());

        HdfsReq hdfs = req(new HdfsReq(), "p");
        // HdfsReq hashes URL, user and password joined by commas, trailing comma included, so a
        // different password gives a different key.
        assertEquals(DSourcePasswordEncryptHelper.md5("jdbc:mysql://127.0.0.1:3306/db,u,p,"), hdfs.cacheKey());
        assertNotEquals(hdfs.cacheKey(), req(new HdfsReq(), "q").cacheKey());

        OssReq oss = req(new OssReq(), "secret");
        assertEquals("secret", oss.getPassword());
        // OssReq keeps the plain password and puts it in its key, ordered type, user, password,
        // URL.
        assertEquals("mysql#u#secret#jdbc:mysql://127.0.0.1:3306/db", oss.cacheKey());
    }

    @Test
    public void fileSystemRequestsEqualOnlyWithTheSameNameNodes() {
        FileSystemBaseReq single = new FileSystemBaseReq();
        single.setFilesystemUrl("hdfs://ns");
        FileSystemBaseReq ha = new FileSystemBaseReq();
        ha.setFilesystemUrl("hdfs://ns");
        ha.setNameNodes(new String[] {"nn1:8020", "nn2:8020"});
        // Equality compares name nodes in both directions, so an HA request never equals a
        // single-node one with the same URL.
        assertFalse(single.equals(ha));
        assertFalse(ha.equals(single));
    }

    @Test
    public void rdbPaging() {
        RDBReq rdb = new RDBReq();
        assertEquals(Integer.valueOf(1), rdb.getStartLine());
        rdb.setPageNum(3);
        rdb.setPageSize(10);
        // Start line is (pageNum - 1) * pageSize + 1 and end line is pageNum * pageSize: page 3 of
        // size 10 gives 21 and 30.
        assertEquals(Integer.valueOf(21), rdb.getStartLine());
        assertEquals(Integer.valueOf(30), rdb.getEndLine());
        // endLine is also written out when the request is serialized to JSON.
        assertTrue(JSON.toJSONString(rdb).contains("\"endLine\":30"));
    }
}
