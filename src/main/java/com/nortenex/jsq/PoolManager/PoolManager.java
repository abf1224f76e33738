/*
 * Hands out reusable objects from a ready list and tracks them in a busy list until they are
 * returned, with each list under its own lock. The callback creates objects in one batch at
 * construction. When a request finds the ready list empty, the callback creates another batch of
 * the expand size. The two locks are never held at the same time.
 */
package com.nortenex.jsq.PoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PoolManager {

    private Lock m_readyLock = new ReentrantLock();
    private List<Object> m_readyPool = new ArrayList<>();

    private Lock m_busyLock = new ReentrantLock();
    private List<Object> m_busyPool = new ArrayList<>();

    private int m_poolSize;
    /**
     * Batch size for growth; zero or less turns growth off, so an empty ready list makes
     * getPoolItem return null.
     */
    private int m_expandSize;
    private PoolManagerInterface m_callback;

    public PoolManager(PoolManagerInterface callbak, int initSize, int expandSize) {
        m_callback = callbak;
        m_expandSize = expandSize;
        m_poolSize = 0;
        initPool(initSize);
    }

    protected void initPool(int num) {
        m_poolSize += num;

        m_readyLock.lock();
        for (int i = 0; i < num; ++i) {
            Object obj = m_callback.createInstance();
            m_readyPool.add(obj);
        }
        m_readyLock.unlock();
    }

    public void releasePool() {
        m_readyLock.lock();
        m_readyPool.clear();
        m_readyLock.unlock();

        m_busyLock.lock();
        m_busyPool.clear();
        m_busyLock.unlock();
    }

    protected Object getItem() {
        Object obj = null;
        m_readyLock.lock();
        Iterator<Object> iter = m_readyPool.iterator();
        if (iter.hasNext()) {
            obj = iter.next();
            iter.remove();
        }
        m_readyLock.unlock();
        return obj;
    }

    /**
     * Example: built with initSize 2 and expandSize 3, a third call finds no ready item, creates
     * three, hands one out, and leaves 2 ready and 3 busy.
     */
    public Object getPoolItem() {
        Object obj = getItem();
        if (obj == null && m_expandSize > 0) {
            initPool(m_expandSize);
            obj = getItem();
        }

        if (obj != null) {
            m_busyLock.lock();
            m_busyPool.add(obj);
            m_busyLock.unlock();
        }
        return obj;
    }

    /**
     * List.remove matches by equals and drops only the first match, so an object that was never
     * handed out, or is returned twice, gives false and is not put back.
     */
    private boolean releaseItem(Object obj) {
        boolean ret = false;
        if (obj == null) {
            return ret;
        }
        m_busyLock.lock();
        ret = m_busyPool.remove(obj);
        m_busyLock.unlock();
        return ret;
    }

    public void releasePoolItem(Object obj) {
        // The busy lock is released before the ready lock is taken, so the item is briefly in
        // neither list.
        if (releaseItem(obj)) {
            m_readyLock.lock();
            m_readyPool.add(obj);
            m_readyLock.unlock();
        }
    }

    public int getBusyItems() {
        try {
            m_busyLock.lock();
            return m_busyPool.size();
        } finally {
            m_busyLock.unlock();
        }
    }

    public int getReadyItems() {
        try {
            m_readyLock.lock();
            return m_readyPool.size();
        } finally {
            m_readyLock.unlock();
        }
    }

}
