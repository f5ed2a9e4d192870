/*
 * Wraps a Curator client that is built and started in the constructor and scoped to a namespace,
 * and implements node operations and watcher registration on top of it. Cache listeners run on a
 * cached thread pool unless the caller asks for the cache's own thread. getChildrenList and
 * heartBeat build on those pieces. The first collects tree-cache events during a fixed two-second
 * window. The second keeps an ephemeral node present across session loss through a
 * connection-state listener.
 */
package com.obvono.common.zookeeper.impl;

import com.obvono.common.zookeeper.ZookeeperService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.framework.recipes.cache.TreeCache;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZookeeperServiceImpl implements ZookeeperService {

    private static final Logger logger = LoggerFactory.getLogger(ZookeeperServiceImpl.class);

    private CuratorFramework client;

    /**
     * 运行监听器回调的线程池.
     */
    private ExecutorService executorService;

    public ZookeeperServiceImpl(String host, int port, String namespace) {
        // Joins host and port as "host:port", so "localhost" and 2181 give "localhost:2181".
        this(host + ":" + port, namespace);
    }

    public ZookeeperServiceImpl(String connectString, String namespace) {
        // The client is started here, so every method can use it straight away.
        this.client = this.createClient(connectString, namespace);
        this.executorService = Executors.newCachedThreadPool();
    }

    @Override
    public void create(String path, String data) throws Exception {
        // The assert runs only with assertions enabled; otherwise null data fails on getBytes.
        // Missing parent nodes are created as well.
        assert data != null : "节点数据不能为空";
        this.client.create().creatingParentsIfNeeded().forPath(path, data.getBytes());
    }

    @Override
    public void create(String path, String data, CreateMode createMode) throws Exception {
        assert data != null : "节点数据不能为空";
        this.client.create()
                .creatingParentsIfNeeded()
                .withMode(createMode)
                .forPath(path, data.getBytes());
    }

    @Override
    public String getData(String path) throws Exception {
        // Bytes are decoded with the platform charset, matching the getBytes calls used when
        // writing.
        return new String(this.client.getData().forPath(path));
    }

    @Override
    public Stat getPathStat(String path) throws Exception {
        Stat stat = new Stat();
        // The data read is discarded, because only the filled-in Stat is returned; a missing node
        // makes the read throw.
        this.client.getData().storingStatIn(stat).forPath(path);
        return stat;
    }

    @Override
    public void setData(String path, String data) throws Exception {
        this.client.setData().forPath(path, data.getBytes());
    }

    @Override
    public void createOrSetData(String path, String data) throws Exception {
        if (!this.isExists(path)) {
            this.create(path, data);
        } else {
            this.setData(path, data);
        }
    }

    @Override
    public void delete(String path) throws Exception {
        // Fails when the node has children; recursiveDelete removes the whole subtree.
        this.client.delete().forPath(path);
    }

    @Override
    public void recursiveDelete(String path) throws Exception {
        this.client.delete().deletingChildrenIfNeeded().forPath(path);
    }

    @Override
    public boolean isExists(String path) throws Exception {
        // checkExists yields a Stat for an existing node and null otherwise.
        return this.client.checkExists().forPath(path) != null ? true : false;
    }

    @Override
    public List<String> listChildren(String path) throws Exception {
        return this.client.getChildren().forPath(path);
    }

    @Override
    public boolean isLeafNode(String path) throws Exception {
        // Makes a live server call, so it throws if the node no longer exists.
        return this.listChildren(path).size() == 0 ? true : false;
    }

    @Override
    public boolean hasData(ChildData data) throws Exception {
        return data != null && data.getData().length > 0;
    }

    @Override
    public boolean isOldNode(ChildData data, Long timestamp) throws Exception {
        // With mtime 1000, a timestamp of 2000 gives true; an equal timestamp gives false, so
        // isListenerNode keeps that node.
        return data.getStat().getMtime() < timestamp ? true : false;
    }

    @Override
    public boolean isListenerNode(ChildData data, Long timestamp) throws Exception {
        // The cheap in-memory checks come first, so the server call in isLeafNode only happens for
        // nodes with data.
        return hasData(data)
                && isLeafNode(data.getPath())
                && !isOldNode(data, timestamp);
    }

    @Override
    public List<String> getChildrenList(String path) throws Exception {
        // The listener adds from pool threads while this thread returns the list, hence the
        // synchronized wrapper.
        final List<String> resultList = Collections.synchronizedList(new ArrayList<String>());
        TreeCache watcher = this.registerTreeWatcher(path, (innerClient, event) -> {
            ChildData data = event.getData();
            // Connection events carry null data, which hasData rejects before the leaf check.
            if (hasData(data) && isLeafNode(data.getPath())) {
                resultList.add("path: " + data.getPath() + " , data: " + new String(data.getData()));
            }
        });

        try {
            // Only nodes whose events arrive within these two seconds are collected.
            Thread.sleep(2000);
        } finally {
            // Closing in finally stops the cache even if the sleep is interrupted.
            watcher.close();
        }
        return resultList;
    }

    @Override
    public PathChildrenCache registerChildWatcher(String path, PathChildrenCacheListener listener) throws Exception {
        // The true flag makes the cache keep node data, which hasData needs.
        PathChildrenCache watcher = new PathChildrenCache(this.client, path, true);
        watcher.getListenable().addListener(listener, this.executorService);
        watcher.start();
        return watcher;
    }

    @Override
    public PathChildrenCache registerChildWatcher(String path, PathChildrenCacheListener listener, boolean isUseSameThread) throws Exception {
        if (!isUseSameThread)
            return this.registerChildWatcher(path, listener);
        PathChildrenCache watcher = new PathChildrenCache(this.client, path, true);
        // Without an executor, the listener runs on the cache's own thread and receives events one
        // at a time.
        watcher.getListenable().addListener(listener);
        watcher.start();
        return watcher;
    }

    @Override
    public TreeCache registerTreeWatcher(String path, TreeCacheListener listener) throws Exception {
        // A TreeCache covers the whole subtree under path, not just the direct children.
        TreeCache watcher = new TreeCache(this.client, path);
        watcher.getListenable().addListener(listener, this.executorService);
        watcher.start();
        return watcher;
    }

    @Override
    public void heartBeat(final String path, final String data) throws Exception {
        // Removes any leftover node so the ephemeral create below does not fail on an existing
        // path.
        if (isExists(path)) {
            this.delete(path);
        }

        this.create(path, data, CreateMode.EPHEMERAL);

        // Each call adds another listener, so repeated heartbeats for one path register several.
        this.client.getConnectionStateListenable().addListener((innerClient, state) -> {
            if (state == ConnectionState.LOST) {

                // Retries until re-registration succeeds; only an interrupt also ends the loop,
                // and any other exception is logged and tried again.
                while (true) {
                    try {
                        // A timeout returns false and the loop waits again.
                        if (!innerClient.getZookeeperClient().blockUntilConnectedOrTimedOut()) {
                            continue;
                        }
                        // Ephemeral nodes vanish with the lost session, so the node is created
                        // again. A node the old session still holds is removed first, as above.
                        if (isExists(path)) {
                            delete(path);
                        }
                        innerClient.create()
                                .creatingParentsIfNeeded()
                                .withMode(CreateMode.EPHEMERAL)
                                .forPath(path, data.getBytes());
                        if (!isExists(path)) {
                            create(path, data, CreateMode.EPHEMERAL);
                            logger.info("监听到CONNECTION_LOST事件, 再次新建临时节点: path: " + path);
                        }
                        break;
                    } catch (InterruptedException e) {
                        logger.error("node重新注册出错.", e);
                        break;
                    } catch (Exception e) {
                        logger.error("node重新注册出错.", e);
                    }
                }
            }
        });

    }

    private CuratorFramework createClient(String connectString, String namespace) {
        // Connection attempts time out after 5000 ms; failed operations retry up to 3 times, with
        // backoff starting at 1000 ms.
        CuratorFramework client = CuratorFrameworkFactory.builder()
                .connectionTimeoutMs(5000)
                .connectString(connectString)
                .namespace(namespace)
                .retryPolicy(new ExponentialBackoffRetry(1000, 3))
                .build();
        client.start();
        return client;
    }

    @Override
    public CuratorFramework getClient() {
        return client;
    }
}
