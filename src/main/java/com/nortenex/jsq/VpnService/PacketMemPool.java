/*
 * Keeps a process-wide pool of fixed-size byte buffers in two lists: a ready list and a busy list,
 * each guarded by its own lock. getPoolItem takes the head of the ready list and records it as
 * busy. If the ready list is empty, it first adds 50 buffers of the current size. releasePoolItem
 * moves an item back to ready only if its id is found in the busy list. Ids come from one counter,
 * so each item created gets its own id.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.data.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PacketMemPool {

    private static PacketMemPool instance = new PacketMemPool();
    /**
     * Never reset, not even by releasePool, so ids stay distinct across refills.
     */
    private AtomicInteger index = new AtomicInteger(0);

    private Lock readyPoolLock = new ReentrantLock();
    private List<MemItem> readyPool = new ArrayList<>();

    private Lock busyPoolLock = new ReentrantLock();
    private List<MemItem> busyPool = new ArrayList<>();

    public static PacketMemPool getInstance() {
        return instance;
    }

    /**
     * Sum of all counts passed to initPoolSize, including automatic growth; releasePool does not
     * lower it.
     */
    private int poolSize = 0;
    /**
     * Size used when getPoolItem grows the pool. It is 4096 until initPoolSize overwrites it, so
     * older items may differ in size from newer ones.
     */
    private int itemBufSize = 4096;
    /**
     * The id is the identity used by the busy-list lookup, so two items with equal ids would be
     * treated as the same.
     */
    public class MemItem{

        private int id;
        private byte[] data;
        private int bufSize;

        public MemItem(int id, int size){
            this.id = id;
            bufSize = size;
            data = new byte[bufSize];
        }

        public byte[] getData() {
            return data;
        }

        public int getBufSize() {
            return bufSize;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * A count of zero or less adds no items but still changes the size and the total.
     */
    public void initPoolSize(int count, int size)
    {
        poolSize += count;
        itemBufSize = size;
        readyPoolLock.lock();
        for(int i = 0; i < count; ++i)
        {
            int curId = index.getAndIncrement();
            MemItem item = new MemItem(curId, size);
            readyPool.add(item);
        }
        readyPoolLock.unlock();
    }

    /**
     * Items still held by callers are no longer in the busy list afterwards, so releasing them
     * later does nothing.
     */
    public void releasePool()
    {
        readyPoolLock.lock();
        readyPool.clear();
        readyPoolLock.unlock();

        busyPoolLock.lock();
        busyPool.clear();
        busyPoolLock.unlock();
    }

    /**
     * Returns null when the ready list is empty. The check and the removal happen under one lock
     * hold, so two callers never take the same item.
     */
    private MemItem getItem()
    {
        MemItem item = null;
        readyPoolLock.lock();

        Iterator<MemItem> iterator  = readyPool.iterator();
        if(iterator.hasNext())
        {
            item =  iterator.next();
            iterator.remove();
        }
        readyPoolLock.unlock();
        return item;
    }

    public int getBusyPoolSize(){
        return busyPool.size();
    }

    public int getReadyPoolSize(){
        return readyPool.size();
    }

    /**
     * Example: with 0 ready items, this logs both sizes, adds 50 buffers, takes one and leaves 49
     * ready. It returns null only if the second take also finds nothing.
     */
    public MemItem getPoolItem()
    {
        MemItem item =  getItem();
        if(null == item)
        {
            LogUtils.dLog(getClass().getName(),"[getPoolItem] [readyPool]:" + readyPool.size() + "[busyPool]:" + busyPool.size());
            initPoolSize(50, itemBufSize);
            item =  getItem();
        }
        if(null != item)
        {
            busyPoolLock.lock();
            busyPool.add(item);
            busyPoolLock.unlock();
        }
        return item;
    }

    /**
     * Linear search by id that removes the first match only; returns false for null or for no
     * match.
     */
    private boolean deleteItemFromBusyPool(MemItem item)
    {
        boolean bExit = false;
        if(item != null)
        {
            busyPoolLock.lock();
            Iterator<MemItem> iterator  = busyPool.iterator();
            while (iterator.hasNext())
            {
                MemItem tempItem = iterator.next();
                if(item.id == tempItem.id)
                {
                    iterator.remove();
                    bExit = true;
                    break;
                }
            }
            busyPoolLock.unlock();
        }

        return bExit;
    }

    /**
     * Releasing twice, releasing null or releasing after releasePool adds nothing, so the ready
     * list never holds duplicates.
     */
    public void releasePoolItem(MemItem item)
    {
        if(deleteItemFromBusyPool(item)){
            readyPoolLock.lock();
            readyPool.add(item);
            readyPoolLock.unlock();
        }
    }
}
