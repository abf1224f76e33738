/*
 * Keeps a process-wide, lock-guarded list of host and port entries, each tagged with why it was
 * cached, plus a background thread that maintains them. The single instance is built when the
 * class loads, and its constructor starts the thread at once. Every five seconds the thread drops
 * ping entries older than thirty minutes and retries connect-failure entries with a growing delay
 * through Connection.doConnection, passing itself along. A finish callback removes the entry; a
 * fail callback leaves it for a later round. release interrupts the thread to end the loop.
 */
package com.nortenex.jsq.network;

import android.util.Log;

import com.nortenex.jsq.VpnService.ConnectBase;
import com.nortenex.jsq.data.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NodeCache extends ConnectBase implements Runnable  {
    public enum CacheType{
        CacheInit,
        CachePing,
        CacheConnectFail,
        CacheLoginVpnTimeout,
        CacheLoginDbTimeout,
    };
    private List<CacheItem> cacheItemList;
    private static NodeCache instance = new NodeCache();
    private Lock lock;
    private Thread mThread;
    /**
     * One entry per host and port pair; addNode never adds a second one, whatever its type.
     */
    private class CacheItem{
        public String host;
        public int port;
        /**
         * Seconds to wait after updateTime before the next retry; starts at 10 and doubles with
         * each retry.
         */
        public int intervalTime;
        public int reConnect;
        public long updateTime;
        CacheType type;
        CacheItem(String _host,int _port,CacheType _type){
            host = _host;
            port = _port;
            type = _type;
            updateTime = System.currentTimeMillis();
            reConnect = 0;
            intervalTime = 10;
        }

        /**
         * Doubling gives waits of 10, 20, 40 and 80 s for the first four retries.
         */
        public void addConnectCount(){
            reConnect++;
            intervalTime *= 2;
        }
    }
    private NodeCache(){
        lock = new ReentrantLock();
        cacheItemList = new LinkedList<CacheItem>();
        mThread = new Thread(this);
        mThread.start();
    }

    public static NodeCache getInstance() {
        return instance;
    }
    public void release(){
        if(mThread !=null){
            mThread.interrupt();
        }
    }
    @Override
    public void onConnectFinishCallback(Connection.HostInfo info) {
        LogUtils.dLog(getClass().getName(),"[onConnectFinishCallback] [host]:" + info.getHost());
        info.close();
        // A finished connection clears every entry for this host and port, so the thread stops
        // retrying it.
        removeNode(info.getHost(),info.getPort());
    }

    @Override
    public void onConnectFailCallback(Connection.HostInfo info, Connection.ConnectionState state) {
        LogUtils.dLog(getClass().getName(),"[onConnectFailCallback] [host]:" + info.getHost());
        // The entry is kept, so the thread retries it again after its doubled interval.
        info.close();
    }

    public void addNode(String host,int port,CacheType type){
        // An existing entry for the pair keeps its type and timers, even when the requested type
        // differs.
        if(!checkNode(host,port)){
            Log.d(getClass().getName(),"[addNode]: [host]:" + host +"[port]:" + port +"[type]:"+ type);
            lock.lock();
            cacheItemList.add(new CacheItem(host,port,type));
            lock.unlock();
        }
    }

    public boolean checkNode(String host,int port){
        boolean ret = false;
        lock.lock();
        for(CacheItem node:cacheItemList){
            if(node.host.equals(host) && port == node.port){
                ret = true;
                break;
            }
        }
        lock.unlock();
        return ret;
    }
    public boolean checkNode(String host,int port, CacheType type){
        boolean ret = false;
        lock.lock();
        Iterator<CacheItem> it = cacheItemList.iterator();
        while(it.hasNext()){
            CacheItem item = it.next();
            if(item.host.equals(host) && port == item.port && item.type == type){
                ret = true;
                break;
            }
        }
        lock.unlock();
        return ret;
    }
    public CacheType getNodeCacheType(String host, int port){
        // A pair with no entry reports CacheInit, the same as an entry added with that type.
        CacheType ret = CacheType.CacheInit;
        lock.lock();
        for(CacheItem item:cacheItemList){
            if(item.host.equals(host) &&  port == item.port){
                ret = item.type;
                break;
            }
        }
        lock.unlock();
        return ret;
    }
    private void removeNode(String host,int port){
        lock.lock();
        Iterator<CacheItem> it = cacheItemList.iterator();
        while(it.hasNext()){
            CacheItem item = it.next();
            if(item.host.equals(host) && port == item.port){
                it.remove();
            }
        }
        lock.unlock();
    }
    public void ClearNodesWithCacheType(CacheType type){
        lock.lock();
        Iterator<CacheItem> it = cacheItemList.iterator();
        while(it.hasNext()){
            CacheItem item = it.next();
            if(item.type == type){
               it.remove();
            }
        }
        lock.unlock();
    }

    @Override
    public void run() {
        try {
            while(true){
                long time = System.currentTimeMillis();
                lock.lock();
                Iterator<CacheItem> it = cacheItemList.iterator();
                while(it.hasNext()){
                    CacheItem item = it.next();
                    switch(item.type){
                        case CachePing:
                            // 1000*60*30 = 1,800,000 ms, which is thirty minutes.
                            if((time - item.updateTime) > 1000*60*30){
                                it.remove();
                            }
                            break;
                        case CacheConnectFail:{
                            // Example: an entry added at time t with intervalTime 10 is retried on
                            // the first pass after t+10 s, up to 5 s later because passes run
                            // every 5 s. updateTime then resets and the next wait is 20 s.
                            if((time - item.updateTime) > item.intervalTime *1000){
                                item.updateTime = time;
                                item.addConnectCount();
                                Connection.getInstance().doConnection(item.host,item.port,null,this);
                            }
                        }
                        default:
                            break;
                    }
                }
                lock.unlock();
                synchronized(Thread.currentThread()){
                    // Waiting on the thread object works as a 5 s sleep; an interrupt from release
                    // throws InterruptedException here and ends the loop.
                    Thread.currentThread().wait(1000*5);
                }

            }
        }catch (InterruptedException e){
            LogUtils.eLog(getClass().getName(),"[run] 线程退出");
        }

    }
}
