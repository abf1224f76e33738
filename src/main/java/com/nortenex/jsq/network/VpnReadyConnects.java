/*
 * Holds the connections currently connected to the VPN and hands them to worker threads, in the
 * manner of a blocking queue guarded by one ReentrantLock. putReadyConnect adds connected entries,
 * direct ones at the front and forwarded ones at the back, and keeps a count of each. It signals
 * notEmpty when the list stops being empty. take removes a connection picked by selectConnection,
 * while poll returns one without removing it; both wait on notEmpty and pass the signal on while
 * entries remain. checkPingtest walks the same list to build ping packets and to find timed-out
 * connections.
 */
package com.nortenex.jsq.network;

import com.nortenex.jsq.data.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

//当前已经连接到vpn的连接列表
public class VpnReadyConnects {
    private LinkedList<Connection.HostInfo> readyList = new LinkedList<>();
    private ReentrantLock takeLock = new ReentrantLock();
    private Condition notEmpty = takeLock.newCondition();
    private int selIndex;           //选择连接在队列中的索引
    private int forwardCount;   //中转vpn配置数
    private int directCount;    //直连数量

    /**
     * Closes every held connection before clearing, so the constructor and release both leave an
     * empty list with zeroed counters.
     */
    public void initData(){
        takeLock.lock();
        for(Connection.HostInfo info : readyList){
            info.close();
        }
        readyList.clear();
        selIndex = 0;
        forwardCount = 0;
        directCount = 0;
        takeLock.unlock();
    }

    public VpnReadyConnects() {
        initData();
    }

    public void release(){
        initData();
    }

    /**
     * Returns true only when a Connected entry not already in the list is added; duplicates and
     * other states change nothing.
     */
    public  boolean putReadyConnect(ConnectControl.ConnectionConfig config){
        boolean ret = false;
        if(config != null && config.info.getConState() == Connection.ConnectionState.Connected){
            takeLock.lock();
            if(!readyList.contains(config.info)){
                ret = true;
                if(config.bForward){
                    readyList.addLast(config.info);
                    forwardCount ++;
                } else {
                    readyList.addFirst(config.info);
                    directCount ++;
                }

                // Signalling only on the move from empty to one entry wakes a waiter; take and
                // poll pass the signal on while entries remain.
                if(readyList.size() == 1){
                    notEmpty.signal();
                }
            }
            takeLock.unlock();
        }
        return ret;
    }

    /**
     * The counter decremented follows config.bForward, so it must match the value used when the
     * entry was added.
     */
    public boolean delReadyConnect(ConnectControl.ConnectionConfig config){
        boolean ret = false;
        if(config != null && config.info != null){
            takeLock.lock();
            if(readyList.remove(config.info)){
                ret = true;
                if(config.bForward){
                    forwardCount --;
                } else {
                    directCount --;
                }
            }
            takeLock.unlock();
        }
        return ret;
    }

    public boolean isEmpty(){
        boolean ret = false;
        takeLock.lock();
        if(readyList.size() == 0){
            ret = true;
        }
        takeLock.unlock();
        return ret;
    }

    /**
     * Counters are read without the lock.
     */
    public int getDirectCount() {
        return directCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public int getReadyCount(){
        return directCount + forwardCount;
    }

    /**
     * Counts entries whose host is equal and whose port matches; checkExist is true when this
     * count is at least one.
     */
    public int getSameConnects(String host, int port){
        int count = 0;
        takeLock.lock();
        for(Connection.HostInfo info : readyList){
            if(info.getHost().equals(host) && info.getPort() == port){
                count++;
            }
        }
        takeLock.unlock();
        return count;
    }

    public boolean checkExist(String host, int port){
        return ( getSameConnects(host, port) > 0);

    }

    /**
     * Called only with takeLock held by take or poll. Returns null when every candidate is busy
     * or, for algs 3 and 5, has no send or receive time yet.
     */
    private Connection.HostInfo selectConnection(int algs){
        int len = readyList.size();
        Connection.HostInfo select = null;
        if(algs == 1){
            //轮询选择
            for(int i = 0; i < len; i++){
                // Round robin: selIndex survives between calls, so with 3 entries and selIndex 2
                // the checks go to index 2, then wrap to 0 and 1, stopping at the first idle one.
                if(selIndex >= len){
                    selIndex = 0;
                }
                Connection.HostInfo info = readyList.get(selIndex++);
                if(!info.isBusy()){
                    select = info;
                    break;
                }
            }
        } else {
            long lastTime = 0;
            long time = 0;
            if(algs == 3){
                //最近发送过数据的连接
                for(Connection.HostInfo info : readyList){
                    time = info.getLastPacketSendTime();
                    // lastTime starts at 0, so only idle connections with a positive send time can
                    // be chosen, and the latest one wins.
                    if(time > lastTime){
                        if(!info.isBusy()){
                            lastTime = time;
                            select = info;
                        }
                    }
                }
            } else if(algs == 5){
                //第一个收到过数据的空闲连接
                for(Connection.HostInfo info : readyList){
                    time = info.getLastPacketReviceTime();
                    if(time > 0 ){
                        if(!info.isBusy()){
                            select = info;
                            break;
                        }

                    }
                }
            } else if(algs == 4){
                //第一个空闲连接
                for(Connection.HostInfo info : readyList){
                    if(!info.isBusy()){
                        select = info;
                        break;
                    }
                }
            } else if(!readyList.isEmpty()){
                //不支持的选择算法
                throw new NullPointerException();
            }
        }
        return select;
    }

    //返回一个已经连接的连接
    public Connection.HostInfo take(int algs) throws InterruptedException{
        Connection.HostInfo ret = null;
        takeLock.lockInterruptibly();
        try{
            // Blocks until an entry exists, but if all entries are busy it returns null without
            // waiting further.
            while(readyList.size() == 0){
                notEmpty.await();
            }
            ret = selectConnection(algs);
            if(ret != null){
                readyList.remove(ret);
                ConnectControl.ConnectionConfig config = (ConnectControl.ConnectionConfig) (ret.getContext());
                // The context is cast to ConnectionConfig so the matching counter can be
                // decremented.
                if(config.bForward){
                    forwardCount --;
                } else {
                    directCount --;
                }
            }
            if(readyList.size() > 0){
                notEmpty.signal();
            }
        } finally {
            takeLock.unlock();
        }
        return ret;
    }

    //选择一个空闲连接，不从队列中移除
    public Connection.HostInfo poll(long timeout, TimeUnit unit, int algs) throws InterruptedException{
        Connection.HostInfo ret = null;
        // awaitNanos returns the remaining time, so the total wait across both loops stays within
        // timeout.
        long nanos = unit.toNanos(timeout);
        takeLock.lockInterruptibly();
        try{
            while(readyList.size() == 0){
                if(nanos <= 0){
                    return ret;
                }
                nanos = notEmpty.awaitNanos(nanos);
            }

            // Unlike take, this keeps waiting while all entries are busy, until an idle one
            // appears or the time runs out.
            while(true){
                ret = selectConnection(algs);
                if(ret != null){
                    if(readyList.size() > 0){
                        notEmpty.signal();
                    }
                    return ret;
                }

                //如果可用的连接数因为都在忙碌而为0，则判断是否超时了
                if(nanos <= 0){
                    return null;
                }

                nanos = notEmpty.awaitNanos(nanos);
            }
        } finally {
            takeLock.unlock();
        }
    }

    //ping测试
    public void checkPingtest(Map<Connection.HostInfo, ByteBuffer> retList, long curTime, int invalidTime, int checkConnectionTime){
        // Each map value is either a ping packet to send or null for a connection that
        // checkConnectionTimeout reports as timed out; the whole walk runs under the lock.
        retList.clear();
        takeLock.lock();
        for(Connection.HostInfo conn : readyList){
            ConnectControl.ConnectionConfig config = (ConnectControl.ConnectionConfig) (conn.getContext());
            ByteBuffer tmpData = onConnectionPingTest(config, curTime, invalidTime);
            if(tmpData != null){
                retList.put(conn, tmpData);
            } else if(checkConnectionTimeout(config, checkConnectionTime)){
                retList.put(conn, null);
            }
        }
        takeLock.unlock();
    }

    private ByteBuffer onConnectionPingTest(ConnectControl.ConnectionConfig config, long curTime, int invalidTime){
        ByteBuffer ret = null;
        //如果没有请求过ping包，则发送vpn校验请求，如果改链接已经通过ping 校验，则发送ping 到vpn 服务器上去
        if(!config.bFistPingTask){
             LogUtils.dLog(getClass().getName(), "[onConnectionPingTest] 2 [host]:" + config.info.getHost());
            int curTime1 = (int)(curTime / 1000);
            int revicePingTime = (int) (config.revicePingTime/1000);
            // Seconds elapsed since the last ping reply was received.
            config.intervalTime = curTime1 - revicePingTime;
            // A 16-byte little-endian packet of four ints: 7, clientTime1, serverTime1 and the
            // current time in seconds. flip readies it to be read from position 0.
            ByteBuffer buf = ByteBuffer.allocate(16);
            buf.clear();
            buf.order(ByteOrder.LITTLE_ENDIAN);
            //发送ping时间到服务器
            buf.putInt(7);
            buf.putInt(config.clientTime1);
            buf.putInt(config.serverTime1);
            buf.putInt(curTime1);
            buf.flip();
            ret = buf;
            config.bFistPingTask = true;
        } else if(config.info.getSendContext() != 0 && (curTime - config.sendPingTime)/1000 > invalidTime) {
                LogUtils.dLog(getClass().getName(), "[onConnectionPingTest] 1 [invalter time]:" + (curTime - config.sendPingTime) / 1000 + "[cur time]:" + curTime + "[send time]:" + config.sendPingTime + "[vpn invalid time]:" + invalidTime + "[host]:" + config.info.getHost() + "[config]:" + config);
                // An 8-byte packet of the int 5 and the current time in seconds.
                ByteBuffer buf = ByteBuffer.allocate(8);
                buf.clear();
                buf.order(ByteOrder.LITTLE_ENDIAN);
                //发送ping时间到服务器
                buf.putInt(5);
                buf.putInt((int) (curTime / 1000));
                buf.flip();
                ret = buf;
        }

        return ret;
    }

    /**
     * 判断链接是否超时，如果超时则要关闭链接
     * @param config
     * @param checkTime
     * @return true 超时 ， false 未超时
     */
    private boolean checkConnectionTimeout(ConnectControl.ConnectionConfig config, int checkTime){
        boolean ret = false;
        // Uses its own clock reading rather than checkPingtest's curTime, and checkTime is
        // compared in milliseconds.
        long curTime = System.currentTimeMillis();
        // Only a reply still outstanding counts. With a send at 100,000 ms, no later reply, now at
        // 112,000 ms and checkTime 10,000, the gap 12,000 > 10,000 gives true.
        if(config.revicePingTime < config.sendPingTime){
            long pintInterver = curTime - config.sendPingTime;
            if(pintInterver > checkTime){
                ret = true;
                LogUtils.dLog(getClass().getName(), "[checkConnectionTimeout]  [revicePingTime]:" + config.revicePingTime + "[sendPingTime]:" + config.sendPingTime + "[time]:" + (curTime - config.sendPingTime) + "[time out]:" + checkTime);
            }
        }
        return ret;
    }
}
