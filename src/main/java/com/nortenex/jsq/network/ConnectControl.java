/*
 * Keeps a pool of logged-in VPN connections to a chosen node and its relay nodes, and reports
 * start, stop and errors to the upper layer through ConnectControlCallback. go picks a node and
 * calls onFirstConnect, which posts a message to a handler thread; connect, disconnect, reconnect,
 * reselect and network-check steps all run from that handler's messages, and the socket and
 * protocol callbacks feed their results back by posting more messages. Each verified login joins
 * readyConnects until vpn_con connections are ready. The first success moves vpnState from
 * vpn_init to vpn_start and starts a watchdog thread. vpnState is changed under lock, and once it
 * reaches vpn_stop nothing in this class moves it back, so stopVpn reports a stop to the upper
 * layer at most once.
 */
package com.nortenex.jsq.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CacheStruct.VpnConfig;
import com.nortenex.jsq.VpnService.BuildServerData;
import com.nortenex.jsq.VpnService.ServiceProfile;
import com.nortenex.jsq.VpnService.VpnNodeSelector;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.ReadPacketV2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectControl {
    /**
     * Null until the first successful verification of a connection that logged in without one;
     * later login packets carry it so that extra connections join the same session. init() clears
     * it.
     */
    private String session;
    private ServiceProfile profile;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Node picked from nodeSelector; its address is the destination in every login packet and the
     * target of direct connections.
     */
    private Nodes.NodeBean nodeBean;
    private NodeSelector nodeSelector;

    /**
     * Verified connections, filled by onVertifyCheck and drained by callers through poll.
     */
    private VpnReadyConnects readyConnects = new VpnReadyConnects();

    /**
     * True from onFirstConnect until the first connection enters the ready pool; while true,
     * reSelectNode skips direct connections and switches node after more than two selections.
     */
    private boolean bLogin;
    /**
     * Set by close and cleared by init and onFirstConnect; while it is set the handler drops every
     * message.
     */
    private boolean bClose;

    private Lock lock = new ReentrantLock();
    private ConnectControlCallback upperLayerCallback;
    private VpnNodeSelector vpnNodeSelector = new VpnNodeSelector();
    public interface ConnectControlCallback {
        boolean onStartVpn(String localIp, List<String> dnsList);
        void onSuccess();
        void onStopVpn(String msg);

        void onConnectError(String err);
        boolean checkNodeIp(String host);
        void onUpdateIp(String host);
        void onLogout();
        void onServerError(String msg);
        void onRestartVpn();

    }

    /**
     * True while a network-check loop is pending; compareAndSet lets only one loop be scheduled,
     * and the watchdog does not stop the VPN during a check.
     */
    private AtomicBoolean bCheckNetworking = new AtomicBoolean(false);

    private enum VpnState {
        vpn_init,
        vpn_start,
        vpn_stop,
    }
    private VpnState vpnState;
    private int selectCount;   //登录重新选择节点次数
    private int forwardCount; //创建转发连接次数

    /**
     * Watchdog started by startVpn that wakes every 5 seconds. It stops the VPN when the user's
     * VIP type falls below the node's type, or when no packet has arrived for longer than
     * vpn_disconnect_time seconds. The timeout stop also needs the screen state to be UserPresent
     * for more than 30 seconds. Example: a limit of 20 and a last packet 25 s ago gives diff 25 >
     * 20.
     */
    private Thread  thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    long curTime = System.currentTimeMillis();
                    if (nodeBean != null && UserInfo.getInstance().getVipType() < Integer.parseInt(nodeBean.getType())) {
                        stopVpn("[run]: 套餐过期!");
                    }
                    // Zero means no packet has arrived since onFirstConnect reset it, so the
                    // timeout check is skipped.
                    if (lastRevVpnTime != 0) {
                        long diff = ((curTime - lastRevVpnTime) / 1000);
                        if (diff > profile.vpnConfig.getVpn_disconnect_time()) {
                            if (App.getInstance().getScreenState() == App.SCREEN_STATE.UserPresent) {
                                if (curTime - App.getInstance().getLastScreenTime() > 30000) {
                                    if (!bCheckNetworking.get()) {
                                        stopVpn("[run]: 最后接收到的包超时!");
                                    }
                                }
                            }
                        }
                    }
                    // Waits on the thread object with a 5 s limit; an interrupt from Release or
                    // close throws InterruptedException and ends the loop.
                    synchronized (thread) {
                        thread.wait(5 * 1000);
                    }
                } catch (InterruptedException e) {
                    LogUtils.eLog(getClass().getName(), "[Run] 1 exit");
                    e.printStackTrace();
                    break;
                }
            }
        }
    });
    private long lastRevVpnTime;

    private Connection.SocketTransferCallback socketTransferCallback = new Connection.SocketTransferCallback() {

        @Override
        public void onSocketCloseCallback(Connection.HostInfo info) {
            LogUtils.dLog(getClass().getName(), "[onSocketCloseCallback] [host]:" + info.getHost() + "[port]:" + info.getPort() +" [ThreadId:]" + Thread.currentThread().getId());
            SendToSocketDisconnect(info);
        }

        @Override
        public void onTimeoutCallback(Connection.HostInfo info) {
            LogUtils.dLog(getClass().getName(), "[onTimeoutCallback]: [host]:" + info.getHost() + "[port]:" + info.getPort() + "[socketType]:" + info.getSocketType());

            // Only login sockets are handled. The node is cached as a login timeout so
            // reSelectNode skips it, then a new node is selected at once.
            switch (info.getSocketType()) {
                case SocketVpnLogin:
                case SocketVpnForwardLogin:
                    onClose((ConnectionConfig)info.getContext());
                    NodeCache.getInstance().addNode(info.getHost(), info.getPort(), NodeCache.CacheType.CacheLoginVpnTimeout);
                    onReSelectNode(0);
                    break;
                default:
                    break;
            }
        }

    };

    private Connection.SocketEventCallback socketEventCallback = new Connection.SocketEventCallback() {
        @Override
        public void onWritableCallback(Connection.HostInfo info) {
        }

    };

    /**
     * When the TCP connect completes, the per-connection ping state is reset, the socket is marked
     * as forward or direct login, and the login packet is sent.
     */
    private Connection.ConnectionCallback connectCallback = new Connection.ConnectionCallback() {
        @Override
        public void onConnectFinishCallback(Connection.HostInfo info) {
            LogUtils.dLog(getClass().getName(), "[onConnectFinishCallback]  1  vp_con:" + profile.vpnConfig.getVpn_con() + "[host]:" + info.getHost() + "[port]:" + info.getPort() + "[local port]:" + info.getSocketChannel().socket().getLocalPort());
            ConnectionConfig context = (ConnectionConfig)info.getContext();
            context.info = info;
            context.init();
            info.setSocketType(context.bForward ? SocketTypeTimeout.SocketType.SocketVpnForwardLogin : SocketTypeTimeout.SocketType.SocketVpnLogin);
            // One-element array used as an out parameter that the packet builder fills; the value
            // is then stored on the HostInfo.
            long[] sendContext = new long[1];

            byte[] data;
            // bVpnService chooses the VPN login packet, which carries getId(), over the SS packet,
            // which carries getNode_id().
            if (profile.bVpnService) {
                // loginSession records whether this connection logged in with an existing session;
                // onVertifyCheck treats null as the first login.
                if (session != null) {
                    context.loginSession = session;
                }else {
                    context.loginSession = null;
                }

                data = BuildServerData.buildLoginByVpn(sendContext, context.bForward, session, nodeBean.getIp(), Integer.parseInt(nodeBean.getPort()), profile.rang, profile.mode, nodeBean.getId());
                LogUtils.dLog(getClass().getName(), "[onConnectFinishCallback] Tcp: [forward]:" + context.bForward + "[session]:" + session + "[host]:" + info.getHost() + "[dest host]:" + nodeBean.getIp() + "[port]:" + nodeBean.getPort() + "[rang]:" + profile.rang + "[mode]:" + profile.mode + "[data]:" + data.length);
            }else {
                LogUtils.dLog(getClass().getName(), "[onConnectFinishCallback] SS");
                data = BuildServerData.buildLoginBySS(sendContext, context.bForward, session, nodeBean.getIp(), Integer.parseInt(nodeBean.getPort()), profile.rang, profile.mode, nodeBean.getNode_id(), false);
            }
            info.setSendContext(sendContext[0]);
            // A failed send is handled like a disconnect, so the retry and reselect logic applies.
            if (!info.send(data)) {
                LogUtils.eLog(getClass().getName(), "[onConnectFinishCallback]  2");
                SendToSocketDisconnect(info);
            }
        }
        @Override
        public void onConnectFailCallback(Connection.HostInfo info, Connection.ConnectionState state) {
            LogUtils.eLog(getClass().getName(), "[onConnectFailCallback]  [host]:" + info.getHost() + "[state]:" + state);
            SendToSocketDisconnect(info);
        }
    };

    private ProtocolPacket.VpnOtherCallback vpnOtherCallback = new ProtocolPacket.VpnOtherCallback() {

        @Override
        public void onVpnSessionInvalid(Connection.HostInfo info, int type, byte[] data) {
            LogUtils.dLog(getClass().getName(), "[onVpnSessionInvalid] [host]:" + info.getHost() + "[port]:" + info.getPort() + "[invalidType]:" + type);
            // Setting vpn_stop directly, rather than through stopVpn, means later stopVpn calls
            // stay silent and only onServerError is reported.
            lock.lock();
            vpnState = VpnState.vpn_stop;
            lock.unlock();
            upperLayerCallback.onServerError("session 无效");
        }

        @Override
        public void onVpnLogout(Connection.HostInfo info) {
            LogUtils.dLog(getClass().getName(), "[onVpnLogout]: [host]:" + info.getHost() + "[port]:" + info.getPort());
            lock.lock();
            vpnState = VpnState.vpn_stop;
            lock.unlock();
            upperLayerCallback.onLogout();
        }

        @Override
        public void onContextError(Connection.HostInfo info) {
            LogUtils.dLog(getClass().getName(), "[onContextError]: [host]:" + info.getHost() + "[port]:" + info.getPort());
            // Posts a reconnect with no delay; the handler retries only while the ready pool is
            // below vpn_con.
            SendToReconnect(info, 0);
        }

        @Override
        public void onVpnControlCodeCallback(Connection.HostInfo info, byte[] data) {
            // A control packet counts as received traffic for the watchdog timeout.
            onReviceVpnPacket();
            ConnectionConfig context = (ConnectionConfig)info.getContext();
            context.revicePingTime = System.currentTimeMillis();
            // The payload is read as five little-endian 32-bit ints, so it needs at least 20 bytes
            // or getInt throws BufferUnderflowException.
            ByteBuffer buff = ByteBuffer.wrap(data);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            int cmd = buff.getInt();
            int vervise = buff.getInt();
            int sevTime1 = buff.getInt();
            int cliTime1 = buff.getInt();
            int sevTime2 = buff.getInt();

            // Command 6 stores the second and third ints and clears bFistPingTask. Command 8
            // computes sevTime2 − sevTime1 − intervalTime; for example 1700 − 1000 − 500 = 200,
            // which exceeds a vpn_time_out of 150000 (150000 / 1000 = 150), so the connection is
            // closed and a new node selected.
            switch (cmd) {
                case 6:
                    context.clientTime1 = vervise;
                    context.serverTime1 = sevTime1;
                    context.bFistPingTask = false;
                    break;
                case 8:
                    LogUtils.dLog(getClass().getName(), "[onVpnControlCodeCallback]: 8 [host]:" + info.getHost() + " [sevTime1]:"  + sevTime1 + "[sevTime2]:" + sevTime2 + "[delay]:" + (sevTime2 - sevTime1 - context.intervalTime));
                    if (sevTime2 - sevTime1 - context.intervalTime> profile.vpnConfig.getVpn_time_out()/1000) {
                        onPingTestTimeout(info);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * TCP and SS verification results share onVertifyCheck; a forward verification result stops
     * the VPN with a server error.
     */
    private ProtocolPacket.VertifyCallback vertifyCallback = new ProtocolPacket.VertifyCallback() {
        @Override
        public void onVpnTcpVertifyCallback(Connection.HostInfo info, ReadPacketV2 readPacket) {
            onVertifyCheck(info, readPacket);
        }

        @Override
        public void onVpnSsVertifyCallback(Connection.HostInfo info, ReadPacketV2 readPacket) {
            onVertifyCheck(info, readPacket);
        }

        @Override
        public void onVpnForwardVertifyCallback(Connection.HostInfo info, ReadPacketV2 readPacket) {
            LogUtils.dLog(getClass().getName(), "[onVpnForwardVertifyCallback] [host]:" + info.getHost() + "[port]:" + info.getPort());
            lock.lock();
            vpnState = VpnState.vpn_stop;
            lock.unlock();
            upperLayerCallback.onServerError("转发验证失败");
        }
    };

    public ConnectControl(ConnectControlCallback upCallback) {
        upperLayerCallback = upCallback;
        vpnState = VpnState.vpn_init;

        // All connection steps run on this dedicated looper thread, posted as messages so they run
        // one at a time.
        handlerThread = new HandlerThread("connectThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Codes: 47 connects to the NodeBean in obj, 63 handles a disconnect, 79 reselects
                // a node, 31 reconnects the HostInfo in obj, 95 checks the network.
                if (!bClose) {
                    switch (msg.what) {
                        case 47:
                            Nodes.NodeBean node = (Nodes.NodeBean)msg.obj;
                            onConnect(node.getIp(), Integer.parseInt(node.getPort()));
                            break;
                        case 63:
                            onSocketDisconnect((Connection.HostInfo) msg.obj);
                            break;
                        case 79:
                            reSelectNode();
                            break;
                        case 31:
                            onReconnect((Connection.HostInfo)msg.obj);
                            break;
                        case 95:
                            onCheckNetwork();
                            break;
                    }
                }
            }

        };
    }

    /**
     * Timestamp read by the watchdog thread to detect a silent link.
     */
    public void onReviceVpnPacket() {
        lastRevVpnTime = System.currentTimeMillis();
    }

    public VpnConfig getVpnConfig() {
        return profile.vpnConfig;
    }
    /**
     * Clearing session makes the next successful verification take a new session and apply the
     * server's config.
     */
    public void init() {
        session = null;
        bClose = false;
        readyConnects.initData();
    }

    public int getReadListSize() {
        return readyConnects.getReadyCount();
    }

    /**
     * Needs go() to have been called first, since it reads profile.vpnConfig.
     */
    public Connection.HostInfo poll(long timeout, TimeUnit unit) throws InterruptedException {
        return readyConnects.poll(timeout, unit, profile.vpnConfig.getVpn_select_type());
    }

    private boolean onReconnect(Connection.HostInfo info) {
        if (info == null) {
            return false;
        }

        LogUtils.eLog(getClass().getName(), "[onReconnect]: [host]:" + info.getHost() + "[port]:" + info.getPort());
        // Reconnects only while the pool is below vpn_con; once it is full the closed connection
        // is not replaced.
        if (readyConnects.getReadyCount() < profile.vpnConfig.getVpn_con()) {
            return Connection.getInstance().doReConnection(info, 2000);
        }
        return false;
    }

    private void SendToReconnect(Connection.HostInfo obj, int delay) {
        Message msg = Message.obtain();
        msg.what = 31;
        msg.obj = obj;
        handler.sendMessageDelayed(msg, delay);
    }

    private void CheckNetwork(int delay) {
        Message msg = Message.obtain();
        msg.what = 95;
        handler.sendMessageDelayed(msg, delay);
    }

    public void SendToSocketDisconnect(Connection.HostInfo obj) {
        Message msg = Message.obtain();
        msg.what = 63;
        msg.obj = obj;
        // The 10 ms delay moves disconnect handling onto the handler thread rather than the socket
        // callback's thread.
        handler.sendMessageDelayed(msg, 10);
    }

    /**
     * 延时delay后重新选择节点
     */
    private void onReSelectNode(int delay) {
        Message msg = Message.obtain();
        msg.what = 79;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Picks the next connection target. During login, once more than two selections have been
     * made, it switches to the next node instead. After login, the node itself is reused while
     * there are fewer direct connections than vpn_direct. Otherwise relays are tried in turn,
     * skipping any cached as failed or timed out and any already in the pool. If nothing is found
     * and the pool is empty, it switches node; if the pool is not empty, the existing connections
     * are kept.
     */
    private boolean reSelectNode() {
        boolean bFind = false;
        LogUtils.dLog(getClass().getName(), "[reSelectNode]: [bLogin]:" + bLogin + "[selectCount]:" + selectCount);

        // Returns false even when onSelectNode succeeds, because that path restarts through
        // onFirstConnect rather than posting code 47.
        if (bLogin && selectCount > 2) {
            bFind = onSelectNode();
            if (!bFind) {
                stopVpn("连接节点失败! 请重试或选择其它节点连接");
            }
            return false;
        }
        Nodes.NodeBean node = null;

        if (profile.vpnConfig.getVpn_direct() > readyConnects.getDirectCount() && !bLogin) {
            //需要和节点建立直连与转发连接
            NodeCache.CacheType type = NodeCache.getInstance().getNodeCacheType(nodeBean.getIp(), Integer.parseInt(nodeBean.getPort()));
            if (type != NodeCache.CacheType.CacheConnectFail && type != NodeCache.CacheType.CacheLoginVpnTimeout) {
                node = nodeBean;
                bFind = true;
            }
        }

        if (null == node) {
            int size = vpnNodeSelector.getTransNodeListSize();
            // Loops at most once per relay, so each relay is checked once per call; example: with
            // three relays, the first two cached as failed, the third is chosen.
            for (int i = 0; i < size; i++) {
                node = vpnNodeSelector.getNextTransNodebean(true);
                NodeCache.CacheType type = NodeCache.getInstance().getNodeCacheType(node.getIp(), Integer.parseInt(node.getPort()));
                if (type == NodeCache.CacheType.CacheConnectFail || type == NodeCache.CacheType.CacheLoginVpnTimeout || readyConnects.checkExist(node.getIp(), Integer.parseInt(node.getPort()))) {
                } else {
                    bFind = true;
                    ++forwardCount;
                    break;
                }
            }
        }
        // selectCount grows with every pick and is reset only by onFirstConnect.
        if (bFind) {
            LogUtils.dLog(getClass().getName(), "[onReSelectNode] 选中节点:" + node);
            ++selectCount;
            Message msg = Message.obtain();
            msg.obj = node;
            msg.what = 47;
            handler.sendMessage(msg);
        } else if (readyConnects.isEmpty()) {
            bFind = onSelectNode();
            if (!bFind) {
                stopVpn("[reSelectNode]  没有选中其它节点...");
            }
        }
        return bFind;
    }
    /**
     * Unlike stopVpn, this reports even if the state is already vpn_stop.
     */
    private void onConnectError(String err) {
        LogUtils.eLog(getClass().getName(), "[onError]:" + err);
        lock.lock();
        vpnState = VpnState.vpn_stop;
        lock.unlock();
        upperLayerCallback.onConnectError(err);
    }
    /**
     * The lock is released before calling the upper layer, so the callback runs without holding
     * it.
     */
    private void stopVpn(String err) {
        lock.lock();
        if (vpnState != VpnState.vpn_stop) {
            vpnState = VpnState.vpn_stop;
            lock.unlock();
            upperLayerCallback.onStopVpn(err);
        }else  {
            lock.unlock();
        }
    }

    private void onSocketDisconnect(Connection.HostInfo info) {
        LogUtils.dLog(getClass().getName(), "[onSocketDisconnect][host]:" + info.getHost());
        // The work runs on a new thread, off the handler thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectionConfig context = (ConnectionConfig)info.getContext();
                onClose(context);
                // While the network is down or already being checked, a failure during vpn_init is
                // reported as an error; after start, only one three-second check loop is
                // scheduled.
                if (bCheckNetworking.get() || !TestWAN.getInstance().GetNetworkState()) {
                    LogUtils.dLog(getClass().getName(), "[onSocketDisconnect] 4 [host]:" + info.getHost() + " [port]:" + info.getPort() + " [ThreadId:]" + Thread.currentThread().getId());
                    if (vpnState == VpnState.vpn_init) {
                        onConnectError("[onSocketDisconnect]: 没有网络!");
                    } else {
                        if (bCheckNetworking.compareAndSet(false, true)) {
                            CheckNetwork(3000);
                        }
                    }
                } else {
                    // Each HostInfo gets one retry after 500 ms. A second disconnect caches the
                    // node only when the connect itself failed or timed out, then selects another
                    // target.
                    if (info.getReConnectCount() < 1) {
                        LogUtils.dLog(getClass().getName(), "[onSocketDisconnect] 2[host]:" + info.getHost());
                        info.setReConnectCount(info.getReConnectCount() + 1);
                        SendToReconnect(info, 500);
                    } else {
                        LogUtils.dLog(getClass().getName(), "[onSocketDisconnect] 3  [host]:" + info.getHost() + " [port]:" + info.getPort() +"[ConState]:" + info.getConState());
                        if (info.getConState() == Connection.ConnectionState.ConnectFailed || info.getConState() == Connection.ConnectionState.ConnectTimeout)
                            NodeCache.getInstance().addNode(info.getHost(), info.getPort(), NodeCache.CacheType.CacheConnectFail);
                        onReSelectNode(0);
                    }
                }
            }
        }).start();
    }

    public void onSocketSlow(ConnectionConfig context) {
        // Acts only on connected sockets, so a connection still being set up is left alone.
        if (context.info.getConState() == Connection.ConnectionState.Connected) {
            LogUtils.dLog(getClass().getName(), "[onSocketSlow]: [host]:" + context.info.getHost() + "[port]:" + context.info.getPort());
            onClose(context);
            onReSelectNode(0);
        }
    }

    private void onClose(ConnectionConfig context) {
        // info is set only once the TCP connect has finished, so a context whose connect never
        // finished has nothing to close.
        if (context.info != null) {
            LogUtils.dLog(getClass().getName(), "[onClose]: [host]:" + context.info.getHost());
            context.info.close();
            readyConnects.delReadyConnect(context);
        }
    }

    public void checkPingtest(Map<Connection.HostInfo, ByteBuffer> pingSends, long curTime) {
        readyConnects.checkPingtest(pingSends, curTime, profile.vpnConfig.getVpn_invalid_time(), profile.vpnConfig.getVpn_time_out());
    }

    public void onPingTestTimeout(Connection.HostInfo info) {
        ConnectionConfig context = (ConnectionConfig) info.getContext();
        LogUtils.eLog(getClass().getName(), "[onPingTestTimeout]: [host]:" + context.info.getHost() + "[port]:" + context.info.getPort());
        onClose(context);
        onReSelectNode(0);
    }

    /**
     * Only the first call, in vpn_init, opens the interface, starts the watchdog and reports
     * success. In vpn_start it returns true without doing anything, and after vpn_stop it returns
     * false so late verifications fail. The upper-layer callbacks run while the lock is held.
     */
    private boolean startVpn(String localIp, List<String> dns) {
        boolean bRet = true;
        lock.lock();
        switch (vpnState) {
            case vpn_start:
                break;
            case vpn_init:
                bRet = upperLayerCallback.onStartVpn(localIp, dns);
                if (bRet) {
                    vpnState = VpnState.vpn_start;
                    upperLayerCallback.onSuccess();
                    thread.start();
                    LogUtils.dLog(getClass().getName(), "[startVpn] 第一次验证登录成功:开启虚拟网卡成功 ");
                }
                break;
            default:
                bRet = false;
                break;
        }
        lock.unlock();
        return bRet;
    }

    /**
     * Result 0 means success; codes 1 to 4 map to fixed error messages, and any other code fails
     * with an empty message.
     */
    private void onVertifyCheck(final Connection.HostInfo info, ReadPacketV2 readPacket) {
        LogUtils.dLog(getClass().getName(), "[onVertifyCheck]: result:" + readPacket.getResult());
        onReviceVpnPacket();
        ConnectionConfig context = (ConnectionConfig)info.getContext();
        boolean bSuccess = true;
        String errMsg = "";
        switch (readPacket.getResult()) {
            case 0:
                bSuccess = startVpn(readPacket.getIntranetiIP(), readPacket.getDnsList());
                if (bSuccess) {
                    // A connection that logged in without a session, while another connection has
                    // already stored one, is rejected as inconsistent. Otherwise it stores the
                    // session and replaces profile.vpnConfig with the "vpn" child of the returned
                    // config JSON, when that child is present.
                    if (context.loginSession == null) {
                        if (session != null) {
                            errMsg = "连接异常. 请重新连接节点!";
                            bSuccess = false;
                            LogUtils.eLog(getClass().getName(), "[onVertifyCheck]:连接异常. 请重新连接节点!");
                        } else {
                            session = readPacket.getSession();
                            LogUtils.dLog(getClass().getName(), "[onVertifyCheck] [session]:" + session);
                            String configJson;
                            if (!readPacket.getConfig().isEmpty()) {
                                configJson = GsonUtil.getInstance().getJsonChile(readPacket.getConfig(), "vpn");
                                if (configJson != null && !configJson.isEmpty()) {
                                    LogUtils.dLog(getClass().getName(), "[onVertifyCheck]: [vpn config]:" + configJson);
                                    profile.vpnConfig = new VpnConfig(configJson);
                                }
                            }
                            info.onVpnStream();
                        }
                    } else {
                        info.onVpnStream();
                    }
                }
                break;
            case 1:
                errMsg = "密码错误";
                bSuccess = false;
                break;
            case 2:
                errMsg = "seesion 不存在";
                bSuccess = false;
                break;
            case 3:
                errMsg = "套餐已过期";
                bSuccess = false;
                break;
            case 4:
                errMsg = "请购买相应套餐后连接";
                bSuccess = false;
                break;
            default:
                bSuccess = false;
                break;
        }
        // On failure the VPN is stopped, which is reported only once, and the connection is
        // closed.
        if (!bSuccess) {
            LogUtils.dLog(getClass().getName(), "[onVertifyCheck] fail [host]:" + info.getHost() + "[port]:" + info.getPort());
            stopVpn(errMsg);
            onClose(context);
        }else {
            // Connections beyond vpn_con are closed. If the pool is still short afterwards,
            // another target is selected; example: vpn_con 3 and 1 ready gives 2 after the put,
            // and 2 < 3 triggers a reselect.
            int connectCount = profile.vpnConfig.getVpn_con();
            boolean bFinish = false;
            if (connectCount > readyConnects.getReadyCount()) {
                bFinish = readyConnects.putReadyConnect(context);
            } else {
                onClose(context);
            }

            // The first pooled connection ends the login phase; reconnect and forward counters are
            // reset for later failures.
            if (bFinish) {
                bLogin = false;
                if (info.getReConnectCount() > 0) {
                    LogUtils.eLog(getClass().getName(), "[onVertifyCheck]: on Reconnect success  ReConnectCount:" + info.getReConnectCount());
                }
                info.setReConnectCount(0);
                forwardCount = 0;
            }
            if (connectCount > readyConnects.getReadyCount()) {
                onReSelectNode(0);
            }
        }
    }

    private void onConnect(String host, int port) {
        LogUtils.dLog(getClass().getName(), "[onConnect]: ready size:" + readyConnects.getReadyCount() + "[host]:" + host + "[port]:" + port);
        // Checks the current nodeBean, not the given host. When that node is cached as a connect
        // failure and no connection is ready, it switches to another node.
        if (NodeCache.getInstance().checkNode(nodeBean.getIp(), Integer.parseInt(nodeBean.getPort()), NodeCache.CacheType.CacheConnectFail)) {
            if (readyConnects.isEmpty()) {
                //连接失败，且就绪连接池为空，重新选择线路
                if (!onSelectNode()) {
                    stopVpn("连接节点失败! 请重试或选择其它节点连接 1");
                }
            }
        }else {
            if (nodeBean.getIp().equals(host)) {
                Integer.parseInt(nodeBean.getPort());
            }
        }
    }
    public void onRestartVpn() {
        upperLayerCallback.onRestartVpn();
    }
    /**
     * After handlerThread.quit, posted messages are no longer processed.
     */
    public void Release() {
        LogUtils.dLog(getClass().getName(), "[Release]");
        readyConnects.release();
        if (thread != null)
            thread.interrupt();
        if (handlerThread != null)
            handlerThread.quit();
    }

    /**
     * Resets the pool, counters and packet timestamp, then builds the relay list for the current
     * node from its area code, the user's VIP type, its network number and its node id.
     */
    public void onFirstConnect() {
        readyConnects.release();
        bLogin = true;
        selectCount = 0;
        forwardCount = 0;
        lastRevVpnTime = 0;
        if (null != nodeBean) {
            bClose = false;
            LinkedList<Nodes.NodeBean> transNodes = NodeListInfo.getInstance().getTransNodes(profile.areaCode.equals("cn"), UserInfo.getInstance().getVipType(), Integer.parseInt(nodeBean.getNetwork_num()), nodeBean.getNode_id());

            LogUtils.dLog(getClass().getName(), "[onFirstConnect]: [list]:" + transNodes.size());
            vpnNodeSelector.initNodebeanList(transNodes);

            Message msg = Message.obtain();
            // With vpn_direct > 0 the first connection goes to the node itself, otherwise to the
            // first relay. If there is no relay, the error is reported and message 47 is not
            // sent.
            if (profile.vpnConfig.getVpn_direct() > 0) {
                msg.obj = nodeBean;
            }else {
                msg.obj = vpnNodeSelector.getNextTransNodebean(true);
                if (msg.obj == null) {
                    onConnectError("[onFirstConnect]");
                    return;
                }
            }
            msg.what = 47;
            handler.sendMessage(msg);
        }else {
            onConnectError("[onFirstConnect] nodeBean is null");
        }
    }

    /**
     * Mode "1" is passed to NodeSelector as a boolean, and the first node it returns becomes
     * nodeBean.
     */
    public void go(ServiceProfile profile) {
        this.profile = profile;
        forwardCount = 0;
        nodeSelector = new NodeSelector(profile.nodes, profile.mode.equals("1"));
        nodeBean = nodeSelector.getNode();
        onFirstConnect();
    }

    /**
     * 交换节点
     */
    private boolean onSelectNode() {
        Nodes.NodeBean node = nodeSelector.getNode();
        if (null != node) {
            if (VpnState.vpn_start == vpnState) {
                return false;
            }
            nodeBean = node;
            onFirstConnect();
            return true;
        }
        return false;
    }

    private void onCheckNetwork() {
        // Polls every 3 seconds until the network is back, then clears the flag and restarts from
        // onFirstConnect.
        new  Thread(new Runnable() {
            @Override
            public void run() {
                if (TestWAN.getInstance().GetNetworkState()) {
                    bCheckNetworking.compareAndSet(true, false);
                    onFirstConnect();
                }else {
                    CheckNetwork(3000);
                }
            }
        }).start();
    }

    public boolean netWorkIsFail() {
        return bCheckNetworking.get();
    }

    /**
     * Unlike Release, this leaves the handler thread running; bClose makes it drop further
     * messages.
     */
    public void close() {
        thread.interrupt();
        bClose = true;
        readyConnects.release();
    }

    public byte getVpnStreamProtocolNumber() {
        return 6;
    }

    /**
     * Per-connection state attached to the HostInfo as its context; info is filled when the TCP
     * connect finishes.
     */
    public class ConnectionConfig extends ContextBase {
        public Connection.HostInfo info = null;
        public boolean bForward;  //是否是转发接口
        public long revicePingTime; //最后一次接收到Ping包的时间
        public long sendPingTime;
        public boolean bFistPingTask;
        public int clientTime1;
        public int serverTime1;
        public int intervalTime;   //ping包间隔时间
        public String loginSession;

        public ConnectionConfig(boolean bTrans) {
            bForward = bTrans;
            revicePingTime = 0;
            sendPingTime = 0;
            bFistPingTask = true;
            clientTime1 = 0;
            serverTime1 = 0;
        }

        /**
         * Called on every connect finish, so a context reused after a reconnect starts with fresh
         * ping state; intervalTime and loginSession are not reset here.
         */
        public void init() {
            revicePingTime = 0;
            sendPingTime = 0;
            bFistPingTask = true;
            clientTime1 = 0;
            serverTime1 = 0;
        }
    }
}
