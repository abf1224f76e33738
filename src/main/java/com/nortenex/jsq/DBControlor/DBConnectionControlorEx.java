/*
 * Runs a single shared client that sends command packets to a DB node over TCP, keeping a pool of
 * handshaken connections. Callers use the sendCmd4/sendCmd6 methods, which build a packet, arm a
 * timeout keyed by the packet context and put the packet in the outbox. A worker thread takes the
 * outbox and writes it to the first pooled connection. If the pool is empty, the worker asks the
 * inherited node selection for a node, which opens a connection through onSelectNode. A successful
 * connect sends a USER_HELLO packet, and the reply adds the connection to the pool. Timeouts from
 * TimeoutControlor come back through onTimeout and are routed by key prefix, and start must run
 * before any send because it creates both queues.
 */
package com.nortenex.jsq.DBControlor;

import android.text.TextUtils;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CmdManagr.LoginHandler;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.NetworkFramework.ConnectionEvent;
import com.nortenex.jsq.NetworkFramework.ConnectionInterface;
import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.NetworkMonitor.NetworkChangeNotification;
import com.nortenex.jsq.PacketManager.Cmd4Packet;
import com.nortenex.jsq.PacketManager.Cmd5Packet;
import com.nortenex.jsq.PacketManager.Cmd6Packet;
import com.nortenex.jsq.PacketManager.DBPacket;
import com.nortenex.jsq.ProtocolManager.ProtocolFactory;
import com.nortenex.jsq.ResultData.Cmd5Result;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.handler.MyBlockingQueue;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.network.SocketTypeTimeout;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.PopupWindowQueue;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.variable.WebViewModel;

import java.util.Iterator;
import java.util.Map;

/**
 * Serves as its own connection listener, result handler, timeout callback and worker Runnable, so
 * connection events, replies and timers all arrive on this one shared instance.
 */
public class DBConnectionControlorEx extends DBNodeSelect
        implements ConnectionInterface, Runnable, NetworkChangeNotification.NetworkChangeNotify, ResultInterface, TimeoutInterface {

    private static final String FIRST_LOGIN_KEY = "FIRST_LOGIN_KEY";
    private static final String IN_APP_PURCHASE_VERIFY = "IN_APP_PURCHASE_VERIFY";
    private static final String TEST_CONNECTION_KEY = "TEST_CONNECTION_KEY";

    /**
     * Created eagerly, so the constructor's network-listener registration happens when the class
     * loads; the queues and worker thread stay null until start is called.
     */
    private static final DBConnectionControlorEx m_instance = new DBConnectionControlorEx();

    public static DBConnectionControlorEx getInstance() {
        return m_instance;
    }

    /**
     * Holds only connections that passed a hello or Cmd5 check, capped at two by the callers of
     * addConnection; every read or change here goes through a synchronized method.
     */
    private MyBlockingQueue<ConnectionBase> m_Connections;
    /**
     * Packets waiting to be written; sendPacket(DBPacket) adds to it, the worker drains it, and
     * onSendTimeout can take an unsent packet back out.
     */
    private MyBlockingQueue<DBPacket> m_Outbox;

    private Thread m_workThread;
    /**
     * Last network state seen; run skips node selection while it is NONE, and onNetworkChange
     * compares against it so that only real changes raise a popup.
     */
    private NetworkChangeNotification.NetWorkState m_networkState;

    DBConnectionControlorEx() {
        NetworkChangeNotification.getInstance().addNotify(this);
    }

    /**
     * Captures the current network state before the worker starts, because run reads
     * m_networkState to decide whether to select a node.
     */
    public void start() {
        m_networkState = NetworkChangeNotification.getInstance().getCurNetworkState();
        m_Connections = new MyBlockingQueue<>();
        m_Outbox = new MyBlockingQueue<>();

        m_workThread = new Thread(this);
        m_workThread.start();
        // Blocks the caller on the thread's monitor for at most 500 ms before arming the
        // first-login timer.
        synchronized (m_workThread) {
            m_workThread.notify();

            try {
                m_workThread.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // First auto-login check fires 3000 ms after start; onFirstLogin re-arms it every 5000 ms
        // while the user stays logged out.
        addFirstLoginTimer(3000);
    }

    /**
     * Runs under the same lock as addConnection and removeConnection, so the pool cannot change
     * while it is being walked.
     */
    private synchronized void releaseAllConnections() {
        for (ConnectionBase tmp : m_Connections) {
            TcpConnectionY connection = (TcpConnectionY) tmp;
            connection.close();
        }
    }

    /**
     * Interrupting the worker ends its loop through the InterruptedException it catches; the
     * pooled connections are then closed one by one.
     */
    public void stop() {
        m_workThread.interrupt();

        releaseAllConnections();
    }

    @Override
    protected void onSelectNode(Nodes.NodeBean nodeBean) {
        // The node bean is stored as the connection context, and every later callback casts
        // getContext back to NodeBean to report this node's result. The connection joins the pool
        // only after its hello reply.
        TcpConnectionY connection = new TcpConnectionY(this);
        connection.connect(nodeBean.getIp(), Integer.parseInt(nodeBean.getPort()), nodeBean);
    }

    private void onConnectTimeout(TcpConnectionY connection) {
        LogUtils.eLog(getClass().getName(), "[onConnectTimeout]: ip:" + connection.getHost() + "  port:" + connection.getPort() + "   id:" + connection.getConnectionId());
        // A connect timeout counts as a failed node, so node selection can move on to another
        // node.
        onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
    }

    private void onConnectFailed(TcpConnectionY connection) {
        LogUtils.eLog(getClass().getName(), "[onConnectFailed]: ip:" + connection.getHost() + "  port:" + connection.getPort() + "   id:" + connection.getConnectionId());
        onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
    }

    private void onConnectSuccess(TcpConnectionY connection) {
        sayHelloWithDB(connection);
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event, ConnectionBase connection, Object obj) {
        // Every event casts the connection to TcpConnectionY, so only TcpConnectionY instances are
        // expected here; CE_SEND_TIMEOUT also carries the packet that timed out in obj.
        switch (event) {
            case CE_CONNECT_TIMEOUT:
                onConnectTimeout((TcpConnectionY) connection);
                break;

            case CE_CONNECT_SUCCESS:
                onConnectSuccess((TcpConnectionY) connection);
                break;

            case CE_CONNECT_FAIL:
                onConnectFailed((TcpConnectionY) connection);
                break;

            case CE_CLOSE:
                onClosed((TcpConnectionY) connection);
                break;

            case CE_SEND_TIMEOUT:
                LogUtils.eLog(getClass().getName(), "[onConnectionEvent] CE_SEND_TIMEOUT");
                onSendTimeout(((TcpConnectionY) connection), (DBPacket) obj);
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetworkChange(NetworkChangeNotification.NetWorkState networkState) {
        // Acts only on a real change, so repeated reports of the same state raise no second popup;
        // any state other than NONE counts as having internet.
        if (m_networkState != networkState) {
            m_networkState = networkState;

            if (m_networkState == NetworkChangeNotification.NetWorkState.NONE) {
                PopupWindowQueue.getInstance().addNoInternetPopupWindows();
            } else {
                PopupWindowQueue.getInstance().addHasInternetPopupWindows();
            }
        }
    }

    /**
     * A connection already in the pool returns true without being added twice. With two pooled
     * connections and maxSize 2, a new one returns false, and the caller then closes it.
     */
    private synchronized boolean addConnection(ConnectionBase connection, int maxSize) {
        boolean result = true;
        if (!m_Connections.contains(connection)) {
            if (m_Connections.size() >= maxSize) {
                result = false;
            } else {
                TcpConnectionY tmp = (TcpConnectionY) connection;
                LogUtils.dLog(getClass().getSimpleName(), "[addConnection] IP:" + tmp.getHost() + "  Port:" + tmp.getPort() + "  Id:" + tmp.getConnectId());
                m_Connections.add(connection);
            }
        }

        return result;
    }

    private synchronized void removeConnection(ConnectionBase connection) {
        if (m_Connections.contains(connection)) {
            m_Connections.remove(connection);
        }
    }

    private void onClosed(TcpConnectionY connection) {
        removeConnection(connection);
    }

    protected void onCmd5Result(Cmd5Result result, TcpConnectionY connection) {
        LogUtils.eLog(getClass().getName(), "[onCmd5Result] db status:" + result.dbStatus + "   ip:" + connection.getHost());
        // A dbStatus of 0 rejects the node: the connection is closed, dropped from the pool and
        // reported as failed. Any other status tries to pool it.
        if (result.dbStatus == 0) {
            connection.close();
            onClosed(connection);
            onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
        } else {
            // Even when the pool is full and this connection is closed, the node is still reported
            // as a success because its check passed.
            if (!addConnection(connection, 2)) {
                connection.close();
                onClosed(connection);
            }
            onNodeOptResult((Nodes.NodeBean) connection.getContext(), true);
        }
    }

    protected void checkInAppPurchase() {
        String purchaseInfo = (String) LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA);
        if (purchaseInfo != null) {
            // Purchase verification is only scheduled when cached purchase data exists, and it
            // runs 10000 ms later through onTimeout.
            TimeoutControlor.getInstance().add(getClass().getName() + DBConnectionControlorEx.IN_APP_PURCHASE_VERIFY, DBConnectionControlorEx.this, 10000, DBConnectionControlorEx.this);
        }
    }

    protected void OnCmd4Result(DBResult result, TcpConnectionY connection) {
        LogUtils.dLog(getClass().getName(), "[OnCmd4Result] cmd:" + result.api + "   ip:" + connection.getHost() + "  port:" + connection.getPort() + "   id:" + connection.getConnectId());
        // Only the USER_HELLO reply completes a handshake; other Cmd4 replies that reach this
        // handler are ignored here.
        if (result.api.equals(CmdServer.USER_HELLO.getValue())) {
            if (!addConnection(connection, 2)) {
                connection.close();
                onClosed(connection);
            }
            checkInAppPurchase();
            onNodeOptResult((Nodes.NodeBean) connection.getContext(), true);
        }
    }

    @Override
    public void onResult(ResultBase result, ConnectionBase connection) {
        // Only CMD5 and CMD4 replies are handled; any other protocol is dropped silently.
        if (result.protocol == Cmd.CMD5) {
            onCmd5Result((Cmd5Result) result, (TcpConnectionY) connection);
        } else if (result.protocol == Cmd.CMD4) {
            OnCmd4Result((DBResult) result, (TcpConnectionY) connection);
        }
    }

    protected void addFirstLoginTimer(int time) {
        // The key starts with the class name plus FIRST_LOGIN_KEY, which is the prefix onTimeout
        // matches to route it back to onFirstLogin.
        TimeoutControlor.getInstance().add(getClass().getName() + DBConnectionControlorEx.FIRST_LOGIN_KEY, this, time, this);
    }

    protected void onFirstLogin() {
        // Auto-login is retried only while the user is not logged in and the stored login mode is
        // not NO_LOGIN; once either check fails, no new timer is armed and the cycle stops.
        if (!LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.IS_LOGIN) && AppControl.LoginMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE)) != AppControl.LoginMode.NO_LOGIN) {
            LoginHandler.loginByAuto(getClass().getSimpleName(), false);
            addFirstLoginTimer(5000);
        }
    }

    private void purchaseVerify() {
        String purchaseInfo = (String) LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA);
        if (purchaseInfo == null) {
            return;
        }

        // Verification needs an order_id inside the cached purchase JSON; when it is absent or
        // empty, nothing is sent.
        String orderId = GsonUtil.getInstance().getJsonChile(purchaseInfo, "order_id");
        if (!TextUtils.isEmpty(orderId)) {
            WebViewModel.requestToVerify("Billing", CmdServer.USER_PAY_VERIFY, orderId, purchaseInfo, false);
        }
    }

    private void speedTestConnection(TcpConnectionY connection) {
        LogUtils.dLog(getClass().getName(), "[speedTestConnection]: ip:" + connection.getHost() + "  port:" + connection.getPort() + "   id:" + connection.getConnectionId());
        // Sent straight to this connection with its own connection context, so it does not go
        // through the outbox or take part in retries.
        sendPacket(connection, (DBPacket) new Cmd5Packet(this).setSpeedType(Cmd5Packet.SpeedType.ST_GETNODE_INFO).setTag(getClass().getSimpleName()).setProtocol(Cmd.CMD5).builder(), connection.buildConnectionContext());
    }

    private synchronized boolean connectionExist(ConnectionBase connection) {
        return m_Connections.contains(connection);
    }

    private synchronized TcpConnectionY getConnection() {
        TcpConnectionY connection = null;
        if (m_Connections.size() > 0) {
            // The worker always writes to the oldest pooled connection; a second pooled connection
            // only gets traffic once the first is removed.
            connection = (TcpConnectionY) m_Connections.get(0);
        }

        return connection;
    }

    private void sayHelloWithDB(TcpConnectionY connection) {
        LogUtils.dLog(getClass().getName(), "[sayHelloWithDB]: ip:" + connection.getHost() + "  port:" + connection.getPort() + "   id:" + connection.getConnectionId());
        // needEncode is false for the hello packet, and the tag is this class's simple name.
        DBPacket packet = (DBPacket) ((DBPacket) new Cmd4Packet(this, false).setCmd(CmdServer.USER_HELLO.getValue()).setSubCmd(MsgType.USER_HELLO).setTag(getClass().getSimpleName())).setProtocol(Cmd.CMD4);
        // The context param is the packet context plus ":" plus the connection id, so the reply
        // can be tied to this connection's handshake.
        packet.addParam("context", packet.getPacketContext() + ":" + connection.getConnectId());
        // The hello timer uses that same combined key, and it matches none of the class-name
        // prefixes, so onTimeout treats it as a packet timeout and onSendTimeout closes the
        // connection.
        TimeoutControlor.getInstance().add(packet.getPacketContext() + ":" + connection.getConnectId(), packet, SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketNomal), this);
        sendPacket(connection, packet, packet.getPacketContext() + ":" + connection.getConnectId());
    }

    private boolean sendPacket(TcpConnectionY connection, DBPacket sendPacket, String flag) {
        boolean result = false;
        if (sendPacket != null) {
            // Serialization picks a protocol handler from the packet's protocol value. A failed
            // serialization sends nothing and leaves send time and connection unchanged.
            if (ProtocolFactory.getProtocolInterface(sendPacket.getProtocol().getValue()).serialization(sendPacket)) {
                sendPacket.setSendTime(System.currentTimeMillis());
                // Records which connection carried the packet; onTimeout reads it back to pass the
                // connection to onSendTimeout.
                sendPacket.setSendedConnection(connection);
                connection.send(sendPacket.getSerializaData().array(), sendPacket.getProtocol().getValue());

                result = true;
            } else {
                LogUtils.eLog(getClass().getName(), "[sendPacket] serialization is failed");
            }
        } else {
            LogUtils.eLog(getClass().getName(), "[sendPacket] packet is null");
        }

        return result;
    }

    private void onSendTimeout(TcpConnectionY connection, DBPacket sendPacket) {
        LogUtils.eLog(getClass().getName(), "[onSendTimeout] id:" + (connection == null ? "-1" : connection.getConnectId()) + "   context:" + sendPacket.getPacketContext());

        // CMD5 and hello packets are handshake traffic, so their timeout fails the node and closes
        // the connection. Other packets close it only when it looks stalled.
        boolean needClose = false;
        if (connection != null) {
            if (sendPacket.getProtocol() == Cmd.CMD5) {
                onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
                needClose = true;
            } else if (CmdServer.USER_HELLO.getValue().equals(sendPacket.getCmd())) {
                onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
                needClose = true;
            } else {
                if (sendPacket.getSendTime() != 0) {
                    // close only if the packet is overdue and nothing was received lately
                    long now = System.currentTimeMillis();
                    // Example: sent at 10000 and timed out at 12500 gives 2500, which is over
                    // 2000. If the last receive was at 11800, then 700 is not over 1000 and the
                    // connection stays open; a last receive at 11000 gives 1500 and closes it.
                    if (now - sendPacket.getSendTime() > 2000) {
                        if (now - connection.getLastReviceTime() > 1000) {
                            needClose = true;
                        }
                    }
                } else {
                    // A send time of 0 means the packet is still queued, so it is taken out here
                    // before the retry queues it again, keeping the outbox free of duplicates.
                    m_Outbox.remove(sendPacket);
                }
            }

            if (needClose) {
                LogUtils.eLog(getClass().getName(), "[onSendTimeout] close!");
                connection.close();
                onClosed(connection);
            }
        }

        // Retries happen whether or not the connection was closed. A retry goes back through the
        // outbox with a fresh timer, so it can reach another pooled connection; when retry says
        // no, the packet's own timeout callback is notified.
        if (sendPacket.retry()) {
            LogUtils.dLog(getClass().getName(), "[onSendTimeout] retry!");
            sendPacket(sendPacket);
        } else {
            sendPacket.notifyTimeout();
        }
    }

    @Override
    public void onTimeout(String timeoutType, Object obj) {
        // Routes by prefix. Any key not starting with one of the three class-name prefixes is
        // treated as a packet timer, so packet contexts must not begin with them.
        if (timeoutType.startsWith(getClass().getName() + DBConnectionControlorEx.FIRST_LOGIN_KEY)) {
            onFirstLogin();
        } else if (timeoutType.startsWith(getClass().getName() + DBConnectionControlorEx.IN_APP_PURCHASE_VERIFY)) {
            purchaseVerify();
        } else if (timeoutType.startsWith(getClass().getName() + DBConnectionControlorEx.TEST_CONNECTION_KEY)) {
            TcpConnectionY connection = (TcpConnectionY) obj;
            if (connectionExist(connection)) {
                LogUtils.dLog(getClass().getName(), "[TEST_CONNECTION_KEY]: ip:" + connection.getHost() + "   port:" + connection.getPort() + "   id:" + connection.getConnectId());
                speedTestConnection(connection);
            }
        } else {
            // Packet timers carry the packet itself as obj, which is how the connection that sent
            // it is recovered.
            DBPacket packet = (DBPacket) obj;
            onSendTimeout(packet.getSendedConnection(), packet);
        }
    }

    private void sendPackage(TcpConnectionY conncetion) {
        // Drains the outbox onto one connection until the queue is empty or the connection drops.
        // A packet that fails to serialize is not requeued here, and its timer still runs.
        while (conncetion.isConnected()) {
            DBPacket sendPacket = m_Outbox.pop();
            if (sendPacket == null) {
                break;
            }

            if (sendPacket(conncetion, sendPacket, sendPacket.getPacketContext())) {
                sendPacket.setSendTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // The loop only goes on to find a connection once the outbox has something to
                // send; a count of 0 loops back to wait again.
                int outboxSize = m_Outbox.awaitNotEmptyThenCount();
                if (outboxSize == 0) {
                    continue;
                }

                TcpConnectionY connection = getConnection();
                if (connection != null) {
                    sendPackage(connection);
                } else {
                    // With no pooled connection, a new node is chosen only when the network is not
                    // NONE. Queued packets then wait for a connection, or for their timers to
                    // expire and retry.
                    if (m_networkState != NetworkChangeNotification.NetWorkState.NONE) {
                        LogUtils.dLog(getClass().getSimpleName(), "[run] select node");
                        selectNode();
                    }
                    // Waits up to 2000 ms for a connection to join the pool, so a slow handshake
                    // does not set off another node selection right away.
                    m_Connections.awaitNotEmptyThenCount(2000);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogUtils.eLog(getClass().getName(), "[Thread] END  thread id:" + Thread.currentThread().getId());
    }

    public Nodes.NodeBean getCurrentSelectedBean() {
        // Reads the first pooled connection, the same one the worker writes to, and returns its
        // node bean.
        TcpConnectionY connection = (TcpConnectionY) m_Connections.get(0);
        if (connection != null) {
            return (Nodes.NodeBean) connection.getContext();
        }

        return null;
    }

    /**
     * Converts a String or boxed primitive to text, for example Integer 5 gives "5"; any other
     * type gives null.
     */
    private String getString(Object object) {
        if (object instanceof String) {
            return (String) object;
        } else if (object instanceof Integer) {
            return String.valueOf((Integer) object);
        } else if (object instanceof Long) {
            return String.valueOf((Long) object);
        } else if (object instanceof Character) {
            return String.valueOf((Character) object);
        } else if (object instanceof Boolean) {
            return String.valueOf((Boolean) object);
        } else if (object instanceof Float) {
            return String.valueOf((Float) object);
        } else if (object instanceof Double) {
            return String.valueOf((Double) object);
        }

        return null;
    }

    private void fillDbPacketParams(DBPacket packet, String tag, Cmd cmd, String funcName, MsgType msgType, Map<String, String> params, TimeoutInterface timeoutInterface, Object obj) {
        // Sets command, sub-command, tag and protocol on the packet before builder runs, since
        // sendDBPacket builds only after this step.
        packet.setCmd(funcName).setSubCmd(msgType).setTag(tag).setProtocol(cmd);
        packet.setTimeoutCallback(timeoutInterface, obj);

        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = getString(entry.getKey());
                String value = getString(entry.getValue());

                // Pairs with an empty key or value, or one that converted to null, are left off
                // the packet instead of being sent empty.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    packet.addParam(key, value);
                }
            }
        }
    }

    /**
     * A send time of 0 marks the packet as queued but not yet written, which onSendTimeout relies
     * on. The timer key is the packet context alone. The timer is registered before the packet is
     * queued, so a reply that arrives fast still finds its entry.
     */
    private void sendPacket(DBPacket packet) {
        packet.setSendTime(0);
        TimeoutControlor.getInstance().add(packet.getPacketContext(), packet, SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketNomal), this);

        // The worker waits on this queue, so adding a packet is what wakes it to write.
        m_Outbox.add(packet);
        LogUtils.dLog(getClass().getSimpleName(), "[sendPacket] size:" + m_Outbox.size());
    }

    private boolean sendDBPacket(DBPacket packet, String tag, Cmd cmd, String funcName, MsgType msgType, Map params, TimeoutInterface timeoutInterface, Object obj) {
        fillDbPacketParams(packet, tag, cmd, funcName, msgType, params, timeoutInterface, obj);

        // Building can return null, which fails the send before any timer is armed or anything is
        // queued.
        DBPacket sendPacket = (DBPacket) packet.builder();
        boolean result = true;
        if (sendPacket != null) {
            // The context param matches the timer key set in sendPacket, so replies and timeouts
            // refer to the same packet.
            sendPacket.addParam("context", sendPacket.getPacketContext());
            // Each caller packet gets a retry budget of 2; onSendTimeout asks retry() whether to
            // requeue it.
            sendPacket.setRetry(2);
            sendPacket(sendPacket);
        } else {
            result = false;
            LogUtils.eLog(getClass().getSimpleName(), "[sendDBPacket] packet is null! Cmd:" + cmd.getKey() + "     subCmd:" + msgType.getKey());
        }

        return result;
    }

    /**
     * Same as the String overload, using the enum's value as the command name.
     */
    public boolean sendCmd4Packet(String tag, CmdServer cmdName, MsgType msgType, Map params, boolean needEncode, ResultInterface resultInterface, TimeoutInterface timeoutInterface) {
        return sendCmd4Packet(tag, cmdName.getValue(), msgType, params, needEncode, resultInterface, timeoutInterface);
    }

    public boolean sendCmd4Packet(String tag, String cmdName, MsgType msgType, Map params, boolean needEncode, ResultInterface resultInterface, TimeoutInterface timeoutInterface) {
        return sendDBPacket(new Cmd4Packet(resultInterface, needEncode), tag, Cmd.CMD4, cmdName, msgType, params, timeoutInterface, null);
    }

    /**
     * Passes obj on to the packet's timeout callback, where the plain overload passes null.
     */
    public boolean sendCmd4PacketEx(String tag, String cmdName, MsgType msgType, Map params, boolean needEncode, ResultInterface resultInterface, TimeoutInterface timeoutInterface, Object obj) {
        return sendDBPacket(new Cmd4Packet(resultInterface, needEncode), tag, Cmd.CMD4, cmdName, msgType, params, timeoutInterface, obj);
    }

    /**
     * Adds a flag and a raw byte stream to the packet before it takes the same build, timer and
     * queue path as Cmd4.
     */
    public boolean sendCmd6Packet(String tag, String cmdName, MsgType msgType, Map params, boolean needEncode, ResultInterface resultInterface, TimeoutInterface timeoutInterface, int flag, byte[] stream) {
        Cmd6Packet packet = new Cmd6Packet(resultInterface, needEncode);
        packet.setFlag(flag);
        packet.setStream(stream);

        return sendDBPacket(packet, tag, Cmd.CMD6, cmdName, msgType, params, timeoutInterface, null);
    }

    public boolean sendCmd6PacketEx(String tag, String cmdName, MsgType msgType, Map params, boolean needEncode, ResultInterface resultInterface, TimeoutInterface timeoutInterface, Object obj, int flag, byte[] stream) {
        Cmd6Packet packet = new Cmd6Packet(resultInterface, needEncode);
        packet.setFlag(flag);
        packet.setStream(stream);

        return sendDBPacket(packet, tag, Cmd.CMD6, cmdName, msgType, params, timeoutInterface, obj);
    }
}
