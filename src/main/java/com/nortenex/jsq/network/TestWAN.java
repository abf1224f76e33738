/*
 * Decides whether the internet is reachable by opening TCP connections to port 80 on the resolved
 * addresses of two fixed hostnames. go registers with NetWorkMonitorManager, whose status
 * callbacks keep netWorkState current. GetNetworkState starts at most one probe thread at a time,
 * which resolves and connects to each host, and then waits up to 3 seconds on resultEvent for a
 * success callback. The connection callbacks set isUnobstructed, using the probe round's start
 * time so that a failure from the same or an older round does not overwrite a success.
 */
package com.nortenex.jsq.network;

import com.nortenex.jsq.NetworkMonitor.NetWorkMonitorManager;
import com.nortenex.jsq.NetworkMonitor.NetworkChangeNotification;
import com.nortenex.jsq.VpnService.ConnectBase;
import com.nortenex.jsq.data.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestWAN extends ConnectBase implements Runnable, NetWorkMonitorManager.NetWorkStatusChange {

    /**
     * Hostname to probe and its resolved address, which stays null until a lookup succeeds and is
     * then reused by later rounds.
     */
    private static class DoMainInfo {
        String domain;
        String ip;
        public DoMainInfo(String _domian) {
            domain = _domian;
        }
    }

    /**
     * Carries the start time of the probe round that opened the connection.
     */
    private static class ParamContext extends ContextBase {
        long connectTime;
        boolean bSuccess;
        public ParamContext(long time) {
            connectTime = time;
            bSuccess = false;
        }
    }

    private static TestWAN instance = new TestWAN();
    public static TestWAN getInstance() {
        return instance;
    }
    private static String TAG = "TestWAN";

    private List<DoMainInfo> domain;
    /**
     * Result of the latest probe; also cleared when the state becomes NONE.
     */
    private boolean isUnobstructed;
    /**
     * Monitor that GetNetworkState waits on and the success callback notifies.
     */
    private Object resultEvent;
    /**
     * True while a probe started by GetNetworkState is outstanding, so concurrent callers share
     * one probe.
     */
    private AtomicBoolean bTesting;
    /**
     * Round start time of the last result applied, compared in onConnectFailCallback.
     */
    private long lastTime;
    private Thread mThread;
    private NetworkChangeNotification.NetWorkState netWorkState;
    /**
     * Only set for changes reported by the monitor, not for the initial state read in go.
     */
    private long stateUpdateTime;

    private List<DoMainInfo> initialize() {
        List<DoMainInfo> lst = new ArrayList<>();
        lst.add(new DoMainInfo("www.baidu.com"));
        lst.add(new DoMainInfo("www.google.com"));
        return lst;
    }

    public TestWAN() {
        isUnobstructed = false;
        resultEvent = new Object();
        domain = initialize();
        bTesting = new AtomicBoolean(false);
    }

    /**
     * Maps the monitor's code: 0 is NONE, 1 is WIFI and any other value CELLULAR. Losing the
     * network clears isUnobstructed at once instead of waiting for a probe.
     */
    public void setNetWorkState(int netType, boolean updateTime) {
        LogUtils.eLog(TAG, "[setNetWorkState]: [netType]:" + netType);
        switch (netType) {
            case 0:
                netWorkState = NetworkChangeNotification.NetWorkState.NONE;
                break;
            case 1:
                netWorkState = NetworkChangeNotification.NetWorkState.WIFI;
                break;
            default:
                netWorkState = NetworkChangeNotification.NetWorkState.CELLULAR;
                break;
        }
        if (updateTime) {
            stateUpdateTime = System.currentTimeMillis();
        }

        if (netWorkState == NetworkChangeNotification.NetWorkState.NONE) {
            isUnobstructed = false;
        }
    }

    /**
     * Interrupts the probe thread if it is still running and stops listening for network changes.
     */
    public void release() {
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }
        NetWorkMonitorManager.getInstance().unregister(this);
    }

    public void go() {
        NetWorkMonitorManager.getInstance().register(this);
        setNetWorkState(NetWorkMonitorManager.getCurrentNetworkState(), false);
    }

    /**
     * Without bForceUpdate only the stored network type is checked and no probe is made.
     */
    public boolean GetNetworkState(boolean bForceUpdate) {
        if (!bForceUpdate) {
            return netWorkState != NetworkChangeNotification.NetWorkState.NONE;
        }
        return GetNetworkState();
    }

    /**
     * Returns false at once when there is no network. Otherwise returns after a success
     * notification or after 3 seconds, whichever comes first, with whatever isUnobstructed holds
     * then; failures do not notify, so a round with no success makes the caller wait the full 3
     * seconds. bTesting is cleared on both exits so the next call can start a new probe.
     */
    public boolean GetNetworkState() {
        if (netWorkState == NetworkChangeNotification.NetWorkState.NONE) {
            return false;
        }
        if (bTesting.compareAndSet(false, true)) {
            LogUtils.dLog(TAG, "[GetNetworkState]");
            testWANConnectionWithTCP();
        }

        try {
            synchronized (resultEvent) {
                resultEvent.wait(3 * 1000);
                bTesting.compareAndSet(true, false);
            }
        } catch (InterruptedException e) {
            bTesting.compareAndSet(true, false);
        }
        return isUnobstructed;
    }

    @Override
    public void onConnectFinishCallback(Connection.HostInfo info) {
        ParamContext context = (ParamContext)info.getContext();
        synchronized (TestWAN.class) {
            isUnobstructed = true;
            lastTime = context.connectTime;
        }
        info.close();
        synchronized (resultEvent) {
            resultEvent.notifyAll();
        }
        LogUtils.eLog(TAG, "[onConnectFinishCallback]: [host]:" + info.getHost() + "[invalter time]:" + (System.currentTimeMillis() - context.connectTime));
    }

    @Override
    public void onConnectFailCallback(Connection.HostInfo info, Connection.ConnectionState state ) {
        synchronized (TestWAN.class) {
            ParamContext context = (ParamContext) info.getContext();
            if (context.connectTime > lastTime) {
                isUnobstructed = false;
                lastTime = context.connectTime;
            }
        }
        info.close();
        LogUtils.eLog(TAG, "[onConnectFailCallback]: [host]:" + info.getHost() + "[state]:" + state);
    }


    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        for (DoMainInfo info : domain) {
            testConnection(info, startTime);
        }
    }

    @Override
    public void onNetworkStatusChange(int netWorkState) {
        setNetWorkState(netWorkState, true);
    }

    @Override
    public void onAvailable(int i) {
    }

    @Override
    public void onCapabilitiesChanged(int i, int i1) {
    }

    @Override
    public void onLost(int i) {
    }

    private void testWANConnectionWithTCP() {
        mThread = new Thread(this);
        mThread.start();
    }

    /**
     * Resolves the hostname on a helper thread when no address is cached, waiting at most 1 second
     * before interrupting it, then connects to port 80 with the round's start time. A host that
     * still has no address is skipped this round; if the lookup completes after the wait, its
     * address is still stored in the shared entry for later rounds.
     */
    private static void testConnection(final DoMainInfo domian, final long startTime) {
        do {
            if (domian.ip == null) {
                try {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            do {
                                try {
                                    InetAddress address = InetAddress.getByName(domian.domain);
                                    domian.ip = address.getHostAddress();
                                } catch (UnknownHostException e) {
                                    LogUtils.eLog(TAG, "[testConnection]:  failed ");

                                }
                            } while (false);
                        }
                    });
                    t.start();
                    t.join(1000);
                    t.interrupt();
                } catch (Exception e) {
                    LogUtils.eLog(TAG, "[testConnection]:  join failed ");
                }
            }

            if (domian.ip == null) break;
            Connection.getInstance().doConnection(domian.ip, 80, new ParamContext(startTime), instance);
        }while (false);
    }

    private static boolean testWANConnection(List<String> ips) {
        boolean bConnectOK = false;
        Iterator iterator = ips.iterator();

        while(iterator.hasNext()) {
            String ip = (String)iterator.next();
            bConnectOK = ping(ip);
            if(bConnectOK) {
                return true;
            }
        }

        return bConnectOK;
    }

    private static boolean ping(String url) {
        boolean bSuccess = false;

        try {
            Process p = Runtime.getRuntime().exec("ping " + url);
            InputStream input = p.getInputStream();
            InputStreamReader in = new InputStreamReader(input);
            BufferedReader reader = new BufferedReader(in);

            String line = "";
            int count = 0;
            Pattern pattern = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");

            while((line = reader.readLine()) != null && count < 3) {
                Matcher matcher = pattern.matcher(line);
                if(matcher.find()) {
                    bSuccess = true;
                    LogUtils.dLog("TcpCoreService", "[ping]: domain:" + url + ":" + matcher.group(0));
                    bSuccess = true;
                    break;
                }

                ++count;
            }

            input.close();
            in.close();
            reader.close();
        } catch (Exception e) {
        }

        return bSuccess;
    }
}
