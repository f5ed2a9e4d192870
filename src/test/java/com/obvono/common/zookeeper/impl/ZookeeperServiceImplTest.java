/*
 * Tests ZookeeperServiceImpl against an in-process Curator TestingServer that all tests share,
 * with the service built from its connect string and "ns". The tests cover node create, read,
 * update and listing, recursive delete, child watching through a PathChildrenCache, how the
 * service handles a LOST connection state while its node still exists, and heartBeat restoring its
 * ephemeral node after the server ends the session. The server and service are static, so each
 * test works under its own paths.
 */
package com.obvono.common.zookeeper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.listen.UnaryListenerManager;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.apache.curator.test.TestingServer;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZookeeperServiceImplTest {

    private static TestingServer zookeeper;
    private static ZookeeperServiceImpl service;

    @BeforeClass
    public static void start() throws Exception {
        zookeeper = new TestingServer(true);
        service = new ZookeeperServiceImpl(zookeeper.getConnectString(), "ns");
    }

    @AfterClass
    public static void stop() throws Exception {
        service.getClient().close();
        zookeeper.close();
    }

    @Test
    public void nodesAreCreatedReadListedAndDeletedRecursively() throws Exception {
        // /a does not exist beforehand, so create also makes the missing parent.
        service.create("/a/b", "one");
        assertEquals("one", service.getData("/a/b"));
        service.setData("/a/b", "two");
        assertEquals("two", service.getData("/a/b"));
        // createOrSetData overwrites the existing /a/b and creates the missing /a/c.
        service.createOrSetData("/a/b", "three");
        service.createOrSetData("/a/c", "new");
        assertEquals("three", service.getData("/a/b"));
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), new HashSet<>(service.listChildren("/a")));
        assertFalse(service.isLeafNode("/a"));
        assertTrue(service.isLeafNode("/a/b"));
        // The data length is the byte count of "three", which is 5.
        assertEquals(5, service.getPathStat("/a/b").getDataLength());
        // getChildrenList renders each child as a "path: ..., data: ..." string.
        assertTrue(service.getChildrenList("/a").contains("path: /a/b , data: three"));

        service.delete("/a/c");
        assertFalse(service.isExists("/a/c"));
        // recursiveDelete removes /a even though it still has a child.
        service.recursiveDelete("/a");
        assertFalse(service.isExists("/a"));
    }

    @Test
    public void childWatcherSeesNewChildren() throws Exception {
        service.create("/w", "");
        BlockingQueue<PathChildrenCacheEvent> events = new LinkedBlockingQueue<>();
        // The cache may deliver other events first, so the loop skips them until CHILD_ADDED
        // arrives or a 10-second poll returns null.
        PathChildrenCache cache = service.registerChildWatcher("/w", (client, event) -> events.add(event));
        service.create("/w/x", "data");
        PathChildrenCacheEvent event;
        do {
            event = events.poll(10, TimeUnit.SECONDS);
        } while (event != null && event.getType() != PathChildrenCacheEvent.Type.CHILD_ADDED);
        assertEquals("/w/x", event.getData().getPath());
        // The child passes isListenerNode with 0 as the second argument and fails with
        // Long.MAX_VALUE.
        assertTrue(service.isListenerNode(event.getData(), 0L));
        assertFalse(service.isListenerNode(event.getData(), Long.MAX_VALUE));
        cache.close();
    }

    @Test
    public void aLostStateWhileTheNodeStillStandsEndsWithTheNode() throws Exception {
        service.heartBeat("/stands", "alive");
        CuratorFramework client = service.getClient();
        // Every registered connection state listener is invoked with LOST on a separate daemon
        // thread, so a listener that blocks cannot hang the test. join waits up to 10 seconds, and
        // the thread must have finished by then.
        Thread listeners = new Thread(() -> ((UnaryListenerManager<ConnectionStateListener>) client
                .getConnectionStateListenable()).forEach(listener -> listener.stateChanged(client, ConnectionState.LOST)));
        listeners.setDaemon(true);
        listeners.start();
        listeners.join(10000);
        assertFalse(listeners.isAlive());
        // The node written by heartBeat before the LOST event still holds its data afterwards.
        assertEquals("alive", service.getData("/stands"));
    }

    @Test
    public void heartBeatKeepsTheEphemeralNodeAfterTheSessionIsLost() throws Exception {
        // heartBeat replaces the existing node: afterwards the node holds the new data and has a
        // non-zero ephemeral owner.
        service.create("/hb", "stale");
        service.heartBeat("/hb", "alive");
        Stat first = service.getPathStat("/hb");
        assertEquals("alive", service.getData("/hb"));
        assertNotEquals(0, first.getEphemeralOwner());

        // a second client on the same session closes it on the server, as an expiry would
        ZooKeeper session = service.getClient().getZookeeperClient().getZooKeeper();
        CountDownLatch connected = new CountDownLatch(1);
        ZooKeeper twin = new ZooKeeper(zookeeper.getConnectString(), 10000, e -> connected.countDown(),
                session.getSessionId(), session.getSessionPasswd());
        connected.await(10, TimeUnit.SECONDS);
        twin.close();
        // Polls every 200 ms for up to 20 seconds until the node's ephemeral owner changes,
        // meaning heartBeat recreated it under a new session. Exceptions thrown while the client
        // reconnects are skipped.
        long deadline = System.currentTimeMillis() + 20000;
        Stat again = null;
        while (System.currentTimeMillis() < deadline) {
            try {
                again = service.getPathStat("/hb");
                if (again.getEphemeralOwner() != first.getEphemeralOwner()) {
                    break;
                }
            } catch (Exception e) {
                // reconnecting
            }
            Thread.sleep(200);
        }
        // The recreated node must belong to a different session and still carry the heartbeat
        // data.
        assertNotEquals(first.getEphemeralOwner(), again.getEphemeralOwner());
        assertEquals("alive", service.getData("/hb"));
    }
}
