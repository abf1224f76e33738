/*
 * Tracks pending requests by tag and calls each one's TimeoutInterface once its delay in
 * milliseconds has passed without the entry being claimed. add stores a pooled Item stamped with
 * the current time, and getAndDelelet claims it when a reply comes in. run sweeps out expired
 * items, calls their handlers and returns the items to the pool. start must be called before add,
 * because it creates the maps and the pool. It also starts one thread on run and registers run
 * with TimerTaskScheduled using 1000 ms arguments.
 */
package com.nortenex.jsq.common;

import android.text.TextUtils;
import android.util.Log;

import com.nortenex.jsq.PoolManager.PoolManager;
import com.nortenex.jsq.PoolManager.PoolManagerInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.TimerTaskScheduled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class TimeoutControlor implements PoolManagerInterface, Runnable {
    private static final int TIMEOUT_0 = 0;
    private static final TimeoutControlor m_instance = new TimeoutControlor();
    private Map<String, Item> m_Requests;
    /**
     * A scratch map for the items taken out during one sweep; it is cleared at the start of each
     * run.
     */
    private Map<String, Item> m_WaitExcute;
    private Thread m_workThread;
    private PoolManager m_ItemPool;

    public void start() {
        m_Requests = new ConcurrentHashMap<String, Item>();
        m_WaitExcute = new ConcurrentHashMap<String, Item>();
        m_ItemPool = new PoolManager(this, 50, 50);
        m_workThread = new Thread(this);
        m_workThread.start();
        TimerTaskScheduled.getInstance().addTask(this, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (m_workThread != null && !m_workThread.isInterrupted()) {
            LogUtils.eLog(this.getClass().getName(), "[stop]: thread exit!");
            m_workThread.interrupt();
        }
        m_ItemPool.releasePool();
    }

    public static TimeoutControlor getInstance() {
        return m_instance;
    }

    // a delay of 0 is rejected
    public boolean add(String tag, Object data, int delac, TimeoutInterface callback) {
        Item item = null;
        // Also rejected are an empty tag, null data and a null callback.
        if (TextUtils.isEmpty(tag) || delac == TIMEOUT_0 || data == null || callback == null) {
            LogUtils.eLog(this.getClass().getName(), "[add] key:" + tag + "  delaymills:" + delac + "   object:" + data);
            return false;
        }
        synchronized (this) {
            item = m_Requests.get(tag);
            // A duplicate tag is refused while the first entry is still pending, so the earlier
            // deadline is kept.
            if (item != null) {
                LogUtils.eLog(this.getClass().getName(),
                        "[add] existed key:" + tag + "  delaymills:" + delac + "     time:" + item.m_time + "  delay:" + item.m_delay
                                + "     interval:" + (System.currentTimeMillis() - item.m_time));
                return false;
            } else {
                item = (Item) m_ItemPool.getPoolItem();
                item.init(data, callback, delac);
                m_Requests.put(tag, item);
            }
        }
        return true;
    }

    /**
     * Removing the entry claims it, so its handler will no longer be called. Returns the stored
     * data, or null if the tag is unknown or has already timed out.
     */
    public synchronized Object getAndDelelet(String tag) {
        Object o = null;
        Item item = m_Requests.remove(tag);
        if (item != null) {
            o = item.m_object;
            m_ItemPool.releasePoolItem(item);
        }
        return o;
    }

    private boolean onTimeout(String tag) {
        Item item = null;
        synchronized (this) {
            item = m_Requests.remove(tag);
        }
        if (item != null) {
            item.m_handler.onTimeout(tag, item.m_object);
            m_ItemPool.releasePoolItem(item);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object createInstance() {
        return new Item();
    }

    @Override
    public void run() {
        long curtime = System.currentTimeMillis();
        m_WaitExcute.clear();
        synchronized (this) {
            for (Map.Entry<String, Item> entry : m_Requests.entrySet()) {
                // Example: an item added at t=1000 with a delay of 5000 expires on the first sweep
                // at or after t=6000.
                if (curtime - entry.getValue().m_time >= entry.getValue().m_delay) {
                    m_WaitExcute.put(entry.getKey(), entry.getValue());
                    // ConcurrentHashMap allows removal while iterating over its entries.
                    m_Requests.remove(entry.getKey());
                }
            }
        }
        // Handlers are called after the lock is released, so a slow handler does not hold up add
        // or getAndDelelet. Each handler's exception is caught, so the remaining handlers still
        // fire and every item returns to the pool.
        for (Map.Entry<String, Item> entry : m_WaitExcute.entrySet()) {
            try {
                entry.getValue().m_handler.onTimeout(entry.getKey(), entry.getValue().m_object);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(this.getClass().getName(), "[run] Error: Excute Handler: key:" + entry.getKey());
            }
            m_ItemPool.releasePoolItem(entry.getValue());
        }
    }

    protected class Item {
        Object m_object;
        TimeoutInterface m_handler;
        long m_time;
        int m_delay;

        /**
         * m_time marks the start of the delay; reusing a pooled item overwrites all four fields.
         */
        void init(Object object, TimeoutInterface handler, int delac) {
            m_handler = handler;
            m_object = object;
            m_time = System.currentTimeMillis();
            m_delay = delac;
        }
    }
}
