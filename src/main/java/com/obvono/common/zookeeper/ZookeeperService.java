/*
 * Declares the ZooKeeper operations offered to the rest of the program: node create, read, update
 * and delete, existence and child queries, cache-based watchers, and an ephemeral heartbeat node.
 * The predicates on ChildData work together when events are filtered, so a node must have data, be
 * a leaf and not be stale to count as a listener node.
 */
package com.obvono.common.zookeeper;

import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.framework.recipes.cache.TreeCache;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.data.Stat;

public interface ZookeeperService {

    void create(String path, String data) throws Exception;

    /**
     * The mode lets callers ask for ephemeral or sequential nodes; the other overload creates
     * persistent ones.
     */
    void create(String path, String data, CreateMode createMode) throws Exception;

    String getData(String path) throws Exception;

    Stat getPathStat(String path) throws Exception;

    void setData(String path, String data) throws Exception;

    /**
     * Creates the node when it is absent, and otherwise overwrites its data.
     */
    void createOrSetData(String path, String data) throws Exception;

    /**
     * Removes only a childless node; recursiveDelete also removes all of its descendants.
     */
    void delete(String path) throws Exception;

    void recursiveDelete(String path) throws Exception;

    boolean isExists(String path) throws Exception;

    List<String> listChildren(String path) throws Exception;

    boolean isLeafNode(String path) throws Exception;

    /**
     * False for null data as well as for an empty payload.
     */
    boolean hasData(ChildData data) throws Exception;

    /**
     * True when the node was last modified before timestamp, in epoch milliseconds.
     */
    boolean isOldNode(ChildData data, Long timestamp) throws Exception;

    /**
     * A node qualifies when it has data, has no children and was not modified before timestamp.
     */
    boolean isListenerNode(ChildData data, Long timestamp) throws Exception;

    /**
     * Collects, as "path: ..., data: ..." strings, the leaf nodes with data found under path.
     */
    List<String> getChildrenList(String path) throws Exception;

    PathChildrenCache registerChildWatcher(String path, PathChildrenCacheListener listener) throws Exception;

    /**
     * When isUseSameThread is true the listener runs on the cache's own event thread; otherwise it
     * runs on a shared pool.
     */
    PathChildrenCache registerChildWatcher(String path, PathChildrenCacheListener listener, boolean isUseSameThread) throws Exception;

    TreeCache registerTreeWatcher(String path, TreeCacheListener listener) throws Exception;

    /**
     * Keeps an ephemeral node at path, created again once a lost session reconnects.
     */
    void heartBeat(String path, String data) throws Exception;

    CuratorFramework getClient();
}
