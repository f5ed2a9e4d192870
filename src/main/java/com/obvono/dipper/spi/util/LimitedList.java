/*
 * A bounded FIFO for use across threads: new elements go to the tail, and whenever the size
 * exceeds capacity the oldest elements are removed from the head and passed to the optional
 * ExpiredCallback. One ReentrantLock guards the LinkedList in every method except the view
 * returned by getValues. Callbacks run while the lock is held, so a slow callback blocks all other
 * callers.
 */
package com.obvono.dipper.spi.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 循环队列，当容量达到一定大小后移除
 */
public class LimitedList<E> {

    private static final Logger log = LoggerFactory.getLogger(LimitedList.class);

    private final int capacity;
    private ExpiredCallback<E> expiredCallback;

    private LinkedList<E> values;
    private final Lock lock;

    public LimitedList(int capacity) {
        this(capacity, null);
    }

    /**
     * A capacity of 0 is accepted, in which case every added element expires at once; only
     * negative values throw.
     */
    public LimitedList(int capacity, ExpiredCallback<E> callback) {
        this.capacity = capacity;
        if (capacity < 0) {
            throw new IllegalArgumentException("the capacity must be greater than zero");
        }
        this.expiredCallback = callback;
        this.lock = new ReentrantLock();
        this.values = new LinkedList<>();
    }

    public void add(E elem) {
        try {
            // Waiting for the lock can be interrupted; the element is then dropped, the interrupt
            // flag is restored so the caller can still see it, and nothing is thrown.
            lock.lockInterruptibly();
        } catch (InterruptedException ex) {
            log.error("thread interrupted", ex);
            Thread.currentThread().interrupt();
            return;
        }
        try {
            values.offer(elem);
            // One eviction per add is enough, because the list is never above capacity before the
            // offer: with capacity 2 holding [a, b], adding c expires a and leaves [b, c].
            if (values.size() > capacity) {
                E olderElem = values.remove();
                if (this.expiredCallback != null) {
                    this.expiredCallback.expire(olderElem);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void addAll(Collection<E> elems) {
        lock.lock();
        try {
            // addAll returns false for an empty collection, so nothing is trimmed then; otherwise
            // the oldest elements expire one by one until size is back at capacity. With capacity
            // 3 holding [a, b], adding [c, d, e] expires a and b. Unlike add, this waits for the
            // lock without being interruptible.
            if (values.addAll(elems)) {
                while (values.size() > capacity) {
                    E olderElem = values.remove();
                    if (this.expiredCallback != null) {
                        this.expiredCallback.expire(olderElem);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes and returns the oldest element, or null when the list is empty; elements taken this
     * way do not go to the callback.
     */
    public E get(){
        E val=null;
        try{
            lock.lock();            
            val=values.poll();
        }finally{
            lock.unlock();
        }
        return val;
    }
    
    public void clear() {
        // The size check and the removal take the lock separately, so elements added in between
        // are cleared as well, and each removed element is passed to the callback.
        if (size() > 0) {
            lock.lock();
            try {
                while(values.peek() != null) {
                    E olderValue = values.remove();
                    if (this.expiredCallback != null) {
                        this.expiredCallback.expire(olderValue);
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public Collection<E> getValues(){
        lock.lock();
        try{
            // The wrapper is a live view of the internal list and synchronizes on its own monitor,
            // not on lock, so reads or writes through it are not coordinated with the other
            // methods.
            return Collections.synchronizedList(this.values);
        }finally{
            lock.unlock();
        }
    }
    
    public int size() {
        lock.lock();
        try {
            return values.size();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Receives each element pushed out by capacity or by clear, on the thread that holds the lock.
     */
    public interface ExpiredCallback<E> {

        void expire(E elem);

    }

}
