package com.obvono.dipper.dubhe.common.util;

/**
 * Ordered 64-bit ids: milliseconds since 2020-01-01 (41 bits), data center (5 bits), worker
 * (5 bits), sequence within the millisecond (5 bits), then 7 zero bits. Every part is a multiple
 * of 128, so two ids stay distinct after IdUtil divides them by 100.
 */
public class SnowflakeIdWorker {

    private static final long EPOCH = 1577836800000L;

    private static final long LOW_BITS = 7L;
    private static final long SEQUENCE_BITS = 5L;
    private static final long WORKER_BITS = 5L;
    private static final long DATA_CENTER_BITS = 5L;

    private static final long MAX_SEQUENCE = ~(-1L << SEQUENCE_BITS);
    private static final long MAX_WORKER = ~(-1L << WORKER_BITS);
    private static final long MAX_DATA_CENTER = ~(-1L << DATA_CENTER_BITS);

    private static final long WORKER_SHIFT = LOW_BITS + SEQUENCE_BITS;
    private static final long DATA_CENTER_SHIFT = WORKER_SHIFT + WORKER_BITS;
    private static final long TIMESTAMP_SHIFT = DATA_CENTER_SHIFT + DATA_CENTER_BITS;

    private final long workerId;
    private final long dataCenterId;

    private long sequence = 0L;
    private long lastTimestamp = -1L;

    /**
     * @param workerId     0 to 31
     * @param dataCenterId 0 to 31, null for 0
     */
    public SnowflakeIdWorker(long workerId, Long dataCenterId) {
        long dc = dataCenterId == null ? 0L : dataCenterId;
        if (workerId < 0 || workerId > MAX_WORKER) {
            throw new IllegalArgumentException(String.format("workerId must be between 0 and %d", MAX_WORKER));
        }
        if (dc < 0 || dc > MAX_DATA_CENTER) {
            throw new IllegalArgumentException(String.format("dataCenterId must be between 0 and %d", MAX_DATA_CENTER));
        }
        this.workerId = workerId;
        this.dataCenterId = dc;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        // A clock that steps back keeps counting on the last millisecond used.
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & MAX_SEQUENCE;
            if (sequence == 0) {
                timestamp = waitNextMillis(lastTimestamp);
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << TIMESTAMP_SHIFT)
                | (dataCenterId << DATA_CENTER_SHIFT)
                | (workerId << WORKER_SHIFT)
                | (sequence << LOW_BITS);
    }

    private long waitNextMillis(long last) {
        long timestamp = System.currentTimeMillis();
        while (timestamp <= last) {
            Thread.yield();
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }
}
