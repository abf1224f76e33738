/*
 * Sends logout packets for VPN sessions on a background thread. Callers queue a request with
 * either an already open connection or a host and port. run() takes each request from the blocking
 * queue. It either sends at once on the given connection, or opens a new TcpConnectionY whose
 * context carries the request and sends once onConnectionEvent reports CE_CONNECT_SUCCESS. Each
 * sent packet is registered with TimeoutControlor, and the connection is closed on a reply, a send
 * timeout, a failed or timed-out connect, or a close event. Queued requests wait until start() has
 * launched the worker.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.NetworkFramework.ConnectionEvent;
import com.nortenex.jsq.NetworkFramework.ConnectionInterface;
import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.PacketManager.Cmd10Packet;
import com.nortenex.jsq.PacketManager.Cmd30PacketTcp;
import com.nortenex.jsq.PacketManager.VpnPacket;
import com.nortenex.jsq.ProtocolManager.ProtocolFactory;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.SocketTypeTimeout;
import com.nortenex.jsq.pojo2.Cmd;

import java.util.concurrent.LinkedBlockingQueue;

public class NodeServerLogout implements Runnable, ConnectionInterface, ResultInterface {
    /**
     * Lazily created shared instance, guarded by the class lock in getInstance.
     */
    private static NodeServerLogout m_instance = null;
    /**
     * Unbounded queue filled by the addLogoutItem overloads and drained only by the worker thread
     * in run().
     */
    private LinkedBlockingQueue<ItemInfo> m_waitLogoutList;
    private Thread m_Thread;

    private enum LogoutType
    {
        LOGOUT_DIRECT_CONNECTIONS,
        LOGOUT_DIRECT_HOST,
        LOGOUT_FORWARD_CONNECTIONS,
    }

    /**
     * The whole check-and-create runs under the class lock, so concurrent first callers get one
     * instance.
     */
    public static NodeServerLogout getInstance()
    {
        synchronized (NodeServerLogout.class) {
            if (m_instance == null)
            {
                m_instance = new NodeServerLogout();
            }
        }
        return m_instance;
    }

    NodeServerLogout()
    {
        m_waitLogoutList = new LinkedBlockingQueue<>();
    }

    /**
     * Launches the worker that drains the queue; requests added before this call stay queued until
     * then.
     */
    public void start()
    {
        m_Thread = new Thread(this);
        m_Thread.start();
    }

    /**
     * Interrupting the worker makes the blocking take() in run() throw InterruptedException, which
     * ends the loop.
     */
    public void stop()
    {
        if (m_Thread != null)
        {
            m_Thread.interrupt();
        }
    }

    /**
     * Queues a logout to be sent on the given connection itself; null arguments are silently
     * ignored.
     */
    public void addLogoutItem(TcpConnectionY conn, String session)
    {
        if (conn == null || session == null)
        {
            return;
        }
        LogUtils.eLog(getClass().getName(), "[addLogoutItem] 1 session:" + session + "   host:" + conn.getHost() + "  port:" + conn.getPort());
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[addLogoutItem] 1 session:" + session + "   host:" + conn.getHost() + "  port:" + conn.getPort() + "  id:" + conn.getConnectId(), true);
        m_waitLogoutList.offer(new ItemInfo(LogoutType.LOGOUT_DIRECT_CONNECTIONS, conn, session, null, 0));
    }

    /**
     * Queues a logout that needs a fresh connection to host:port; nothing is sent until that
     * connect succeeds.
     */
    public void addLogoutItem(String host, int port, String session)
    {
        if (host == null || session == null)
        {
            return;
        }
        LogUtils.eLog(getClass().getName(), "[addLogoutItem] 2 session:" + session + "   host:" + host + "  port:" + port);
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[addLogoutItem] 2 session:" + session + "   host:" + host + "  port:" + port, true);
        m_waitLogoutList.offer(new ItemInfo(LogoutType.LOGOUT_DIRECT_HOST, null, session, host, port));
    }

    /**
     * Builds a Cmd10 logout packet for both direct types, or a Cmd30 TCP logout for the forward
     * type. It then serializes it with the protocol for the matching command, and returns null if
     * serialization fails.
     */
    protected VpnPacket CreateLogoutPacket(ItemInfo info)
    {
        VpnPacket packet = null;
        Cmd cmd;
        boolean isDirect = true;
        switch (info.type)
        {
            case LOGOUT_DIRECT_CONNECTIONS:
            case LOGOUT_DIRECT_HOST:
            {
                packet = new Cmd10Packet(this).setSession(info.session).setLoginType(VpnPacket.LoginType.LT_LOGOUT).builder();
            }
            break;
            case LOGOUT_FORWARD_CONNECTIONS:
            {
                packet = new Cmd30PacketTcp(this).setDestHost(info.host).setDestPort(info.port).setSession(info.session).setLoginType(VpnPacket.LoginType.LT_CMD30_TCP_LOGOUT).builder();
                isDirect = false;
            }
            break;
        }
        if (packet != null)
        {
            // The command value chosen here must match the packet type, since it selects the
            // serializer.
            cmd = isDirect?Cmd.CMD10:Cmd.CMD30;
            if (!ProtocolFactory.getProtocolInterface(cmd.getValue()).serialization(packet))
            {
                LogUtils.eLog(getClass().getName(), "[CreateLogoutPacket] error");
                packet = null;
            }
        }
        return packet;
    }

    /**
     * Requires info.connection to be set, either by the caller or by onConnectSuccess.
     */
    protected void onConnectionSendAndClose(ItemInfo info)
    {
        VpnPacket packet = CreateLogoutPacket(info);
        if (packet != null)
        {
            packet.setSendTime(System.currentTimeMillis());
            // Registered with TimeoutControlor before sending, so a missing reply can raise
            // CE_SEND_TIMEOUT, which closes the connection in onSendTimeout.
            TimeoutControlor.getInstance().add(info.connection.buildConnectionContext(), packet, SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketNomal), info.connection);
            info.connection.send(packet.getSerializaData().array(), packet.getProtocol().getValue());
        }
    }

    @Override
    public void run() {
        ItemInfo info;
        try {
            while (true)
            {
                // Blocks until a request arrives; an interrupt from stop() leaves through the
                // catch below.
                info = m_waitLogoutList.take();
                if (info == null)
                {
                    continue;
                }
                switch (info.type)
                {
                    case LOGOUT_DIRECT_CONNECTIONS:
                    case LOGOUT_FORWARD_CONNECTIONS:
                    {
                        onConnectionSendAndClose(info);
                    }
                    break;
                    case LOGOUT_DIRECT_HOST:
                    {
                        // The ItemInfo passed to connect becomes the connection context, which
                        // onConnectSuccess reads back to finish the logout.
                        TcpConnectionY connection = new TcpConnectionY(this);
                        connection.connect(info.host, info.port, info);
                    }
                    break;
                }
            }
        } catch (InterruptedException e) {
            LogUtils.eLog(getClass().getName(), "[run] thread exit!");
        }
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event, ConnectionBase conn, Object obj) {
        LogUtils.eLog(getClass().getName(), "[onConnectionEvent] evnet:" + event + "  id:" + ((TcpConnectionY)conn).getConnectId());

        switch (event)
        {
            case CE_CONNECT_TIMEOUT:
                onConnectTimeout((TcpConnectionY)conn, obj);
                break;
            case CE_CONNECT_SUCCESS:
                onConnectSuccess((TcpConnectionY)conn, obj);
                break;
            case CE_CONNECT_FAIL:
                onConnectFailed((TcpConnectionY)conn, obj);
                break;
            case CE_CLOSE:
                onClosed((TcpConnectionY)conn, obj);
                break;
            case CE_SEND_TIMEOUT:
                onSendTimeout((TcpConnectionY)conn, (VpnPacket) obj);
                break;
        }
    }

    protected void onConnectError(TcpConnectionY connection)
    {
        connection.close();
    }

    protected void onConnectTimeout(TcpConnectionY connection, Object obj)
    {
        onConnectError(connection);
    }

    /**
     * Completes a host-based request: attaches the new connection to its ItemInfo, then sends the
     * logout on it.
     */
    protected void onConnectSuccess(TcpConnectionY connection, Object obj)
    {
        ItemInfo info = (ItemInfo)connection.getContext();
        info.connection = connection;
        onConnectionSendAndClose(info);
    }

    protected void onConnectFailed(TcpConnectionY connection, Object obj)
    {
        onConnectError(connection);
    }

    /**
     * Also reached for connections this class opened, so each one is closed whatever way it ends.
     */
    protected void onClosed(TcpConnectionY connection, Object obj)
    {
        connection.close();
    }

    protected void onSendTimeout(TcpConnectionY connection, VpnPacket packet)
    {
        LogUtils.eLog(getClass().getName(), "[onSendTimeout] host:" + connection.getHost() + "   port:" + connection.getPort());
        connection.close();
    }

    /**
     * Any reply to the logout packet ends the exchange, so the connection is closed without
     * inspecting the result.
     */
    @Override
    public void onResult(ResultBase result, ConnectionBase connection) {
        LogUtils.eLog(getClass().getName(), "[onResult] host:" + ((TcpConnectionY)connection).getHost() + "   port:" + ((TcpConnectionY)connection).getPort());
        ((TcpConnectionY)connection).close();
    }

    private class ItemInfo
    {
        LogoutType type;
        TcpConnectionY connection;
        String session;
        String host;
        int port;

        /**
         * The forward case deliberately falls through into the host case, so it sets connection,
         * session, host and port. The direct-connection case keeps only connection and session.
         */
        ItemInfo(LogoutType t, TcpConnectionY conn, String sn, String h, int p)
        {
            type = t;
            switch (type)
            {
                case LOGOUT_DIRECT_CONNECTIONS:
                {
                    connection = conn;
                    session = sn;
                }
                break;
                case LOGOUT_FORWARD_CONNECTIONS:
                    connection = conn;
                case LOGOUT_DIRECT_HOST:
                {
                    session = sn;
                    host = h;
                    port = p;
                }
                break;
            }
        }
    }
}
