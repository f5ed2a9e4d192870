/*
 * Hands out ordered long ids from SnowflakeIdWorker instances, one worker per business type,
 * cached and shared across threads. The nextId variants divide the worker's value by 100.
 */
package com.obvono.dipper.dubhe.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 生成有序主键id
 *
 */
public class IdUtil {

    /**
     * 默认的业务类型 type
     */
    private static final long DEFAULT_TYPE = 0;
    /**
     * 默认的 dataCenterId
     */
    private static final long DEFAULT_DATA_CENTER = 0;

    /**
     * Keyed by type only, so each type's worker keeps the dataCenterId from its first call; later
     * values are ignored.
     */
    static Map<String, SnowflakeIdWorker> cacheWorker = new ConcurrentHashMap<String, SnowflakeIdWorker>(10);


    /**
     * 获取唯一的id
     */
    public static long simpleLongId() {
        // Uses type 0 and passes a null dataCenterId to the worker.
        return nextWorkCenterId(DEFAULT_TYPE, null);
    }

    /**
     * 获取唯一的id 入参有 业务类型
     */
    public static long nextWorkCenterId(long type, Long dataCenterId) {
        String cacheKey = String.valueOf(type);
        if (cacheWorker.get(cacheKey) == null) {
            // The second check under the lock stops two threads that both missed the cache from
            // each creating a worker for the same type.
            synchronized (cacheWorker) {
                if (cacheWorker.get(cacheKey) == null) {
                    cacheWorker.put(cacheKey, new SnowflakeIdWorker(type, dataCenterId));
                }
            }
        }
        return cacheWorker.get(cacheKey).nextId();
    }

    /**
     * 获取 id
     *
     * @return
     */
    public static Long nextId(long type) {
        // Dividing by 100 drops the last two decimal digits of the worker's id.
        return nextWorkCenterId(type, DEFAULT_DATA_CENTER)/100;
    }

    /**
     * 获取 id
     *
     * @return
     */
    public static Long nextId(long type, Long dataCenterId) {
        return nextWorkCenterId(type, dataCenterId)/100;
    }

    public static void main(String[] args) {
        System.out.println(IdUtil.nextId(1));
    }
}
