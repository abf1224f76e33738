/*
 * Builds a view of connectivity by listening to NetWorkMonitorManager events and keeping a map
 * from network id to transport state. Each lost or capability event recomputes the current state
 * as the first non-VPN entry in that map and hands it to NetworkChangeNotify handlers only when it
 * differs from the last state sent. getCurNetworkStateV1 adds a reachability check: a background
 * thread sends DNS queries through UdpDatagram until a domain/server pair answers, while the
 * caller waits up to two seconds. The constructor registers with the monitor manager and starts
 * one such probe at once.
 */
package com.nortenex.jsq.NetworkMonitor;

import android.net.NetworkCapabilities;

import com.nortenex.jsq.NetworkFramework.UdpDatagram;
import com.nortenex.jsq.data.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @des   单例模式, 对外提供网络状态改变的通知服务
 */
public class NetworkChangeNotification implements NetWorkMonitorManager.NetWorkStatusChange, Runnable {

    public enum NetWorkState {
        AVAILABLE,
        NONE,
        WIFI,
        CELLULAR,
        ETHERNET,
        VPN
    }

    public interface NetworkChangeNotify {
        void onNetworkChange(NetWorkState state);
    }

    /**
     * Eager instance: the constructor runs at class initialisation. Because the constructor is
     * public, every extra new instance registers another listener and starts another probe thread.
     */
    private static final NetworkChangeNotification instance = new NetworkChangeNotification();

    public NetworkChangeNotification() {
        NetWorkMonitorManager.getInstance().register(this);
        dnsDomainList.add("www.baidu.com");
        dnsDomainList.add("www.apple.com");
        // -Djsq.probe.dns=host[:port],... replaces the probe's DNS servers (tests point it at 127.0.0.1)
        for (String server : System.getProperty("jsq.probe.dns", "8.8.8.8,8.8.4.4,180.76.76.76").split(",")) {
            // Entries are trimmed, so spaces after the commas are tolerated.
            dnsServerList.add(server.trim());
        }
        // This start-up probe runs without setting testing, so sendDns neither waits for it nor is
        // blocked from starting its own thread.
        mThread = new Thread(this);
        mThread.start();
    }

    private Lock lock = new ReentrantLock();
    private List<NetworkChangeNotify> handlers = new LinkedList<NetworkChangeNotify>();
    /**
     * Starts null, so the first call to notification always reaches handlers, even with NONE.
     */
    private NetWorkState lastSate;

    /**
     * Keyed by network id; entries appear on onAvailable or a first capability change and leave on
     * onLost.
     */
    private Map<Integer, AdapterInfo> adapteres = new ConcurrentHashMap<Integer, NetworkChangeNotification.AdapterInfo>();

    public static NetworkChangeNotification getInstance() {
        return instance;
    }

    //dnsDomainList中的任意一个域名和dnsServerList中的任意一个dns服务器通信即可
    private List<String> dnsDomainList = new LinkedList<String>();
    private List<String> dnsServerList = new LinkedList<String>();

    //通过DNS解析，判别当前网络的真正有效性
    //1.需要确定当前是wifi, cellular, ethernet或者是VPN
    //2.在1的基础上，需要确定网络的有效性
    public NetWorkState getCurNetworkStateV1() {
        // A non-NONE map state is returned only if sendDns succeeds within its wait; with no
        // adapters the probe is skipped and NONE comes back at once.
        NetWorkState state = getCurNetworkState();
        if (state != NetWorkState.NONE && sendDns()) {
            LogUtils.dLog(getClass().getName(), "[getCurNetworkStateV1]:" + state);
            return state;
        }
        LogUtils.dLog(getClass().getName(), "[getCurNetworkStateV1]:" + NetWorkState.NONE);
        return NetWorkState.NONE;
    }

    public NetWorkState getCurNetworkState() {
        NetWorkState state = NetWorkState.NONE;
        if (adapteres.size() > 0) {
            //查找一定不是VPN的网络
            for (Map.Entry<Integer, AdapterInfo> entry : adapteres.entrySet()) {
                if (entry.getValue().state == NetWorkState.VPN) {
                    continue;
                } else {
                    LogUtils.eLog(getClass().getName(), "id:"+entry.getKey() + "  valueL"+ entry.getValue().state);
                    state = entry.getValue().state;
                    break;
                }
            }
        }
        LogUtils.dLog(getClass().getName(), "[getCurNetworkState]:" + state);
        return state;
    }

    //判断当前网络是否是坏的
    public boolean networkIsBad() {
        // Uses only the cached map, not the DNS probe, so it sends no traffic.
        if (getCurNetworkState() == NetWorkState.NONE) {
            return true;
        } else {
            return false;
        }
    }

    //释放网络通知
    public void removeNotify(NetworkChangeNotify networkChangeNotify) {
        lock.lock();
        handlers.remove(networkChangeNotify);
        lock.unlock();
    }

    //添加网络通知
    public void addNotify(NetworkChangeNotify networkChangeNotify) {
        lock.lock();
        // The contains check keeps each handler once, so it is called at most once per change.
        if (!(handlers.contains(networkChangeNotify))) {
            handlers.add(networkChangeNotify);
        }
        lock.unlock();
    }

    //网络状态改动通知
    private void notification(NetWorkState state) {
        LogUtils.eLog(getClass().getName(), "[notification]: state:" + state);
        // lastSate is compared and updated outside the lock; handlers then run in insertion order
        // while the lock is held, so addNotify and removeNotify on other threads block until every
        // handler returns.
        if (state != this.lastSate) {
            this.lastSate = state;
            lock.lock();
            for (NetworkChangeNotify each : handlers) {
                each.onNetworkChange(state);
            }
            lock.unlock();
        }
    }

    @Override
    public void onAvailable(int id) {
        // A new network starts as AVAILABLE and causes no notification until its capabilities
        // arrive; put replaces any entry with the same id.
        adapteres.put(id, new AdapterInfo(id));
    }

    @Override
    public void onLost(int id) {
        adapteres.remove(id);
        // Sent even if the id was unknown; notification drops it when the state is unchanged.
        notification(getCurNetworkState());
    }

    @Override
    public void onCapabilitiesChanged(int id, int type) {
        AdapterInfo adapterInfo = adapteres.get(id);
        // Creates the entry when no onAvailable was seen for this id.
        if (adapterInfo == null) {
            adapterInfo = new AdapterInfo(id);
            adapteres.put(id, adapterInfo);
        }
        LogUtils.dLog(getClass().getName(), "onCapabilitiesChanged: type:" + type);
        // A type outside these four constants leaves the stored state as it was.
        switch (type) {
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                adapterInfo.state = NetWorkState.CELLULAR;
                break;
            case NetworkCapabilities.TRANSPORT_WIFI:
                adapterInfo.state = NetWorkState.WIFI;
                break;
            case NetworkCapabilities.TRANSPORT_ETHERNET:
                adapterInfo.state = NetWorkState.ETHERNET;
                break;
            case NetworkCapabilities.TRANSPORT_VPN:
                adapterInfo.state = NetWorkState.VPN;
                break;
        }
        notification(getCurNetworkState());
    }

    /**
     * Left empty; this class follows per-network events rather than the broadcast type.
     */
    @Override
    public void onNetworkStatusChange(int netType) {

    }

    private AtomicBoolean testing = new AtomicBoolean(false);
    private AtomicBoolean dnsResult = new AtomicBoolean(false);
    private Object resultEvent = new Object();

    private Thread mThread;

    private boolean sendDns() {
        // compareAndSet lets only one caller start a probe thread; callers arriving while it runs
        // just wait on the same resultEvent.
        if (testing.compareAndSet(false, true)) {
            dnsResult.set(false);
            mThread = new Thread(this);
            mThread.start();
        }
        synchronized (resultEvent) {
            try {
                // The probe notifies only on success, so a failing probe leaves the caller waiting
                // the full 2000 ms.
                resultEvent.wait(2000);
            } catch (InterruptedException e) {

            }
        }
        // If the wait times out before the probe finishes, this returns false.
        return dnsResult.get();
    }


    @Override
    public void run() {
        // Tries every domain against every server and stops at the first answer: 2 domains and the
        // 3 default servers make at most 6 queries.
        for (String domain : dnsDomainList) {
            for (String server : dnsServerList) {
                boolean state = UdpDatagram.checkDns(domain, server);
                if (state) {
                    dnsResult.set(true);
                    testing.set(false);
                    synchronized (resultEvent) {
                        // notify wakes a single waiter; others wake at their timeout and read
                        // dnsResult, still true unless a new probe has reset it.
                        resultEvent.notify();
                    }
                    return;
                }
            }
        }
        // On total failure no one is notified, so waiters rely on their timeout.
        dnsResult.set(false);
        testing.set(false);
    }

    /**
     * Per-network record whose state moves from AVAILABLE to a transport value on capability
     * changes.
     */
    private class AdapterInfo {
        int netId;

        NetWorkState state;

        AdapterInfo(int id) {
            this.netId = id;
            this.state = NetWorkState.AVAILABLE;
        }
    }
}
