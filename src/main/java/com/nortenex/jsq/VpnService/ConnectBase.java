/*
 * No-op adapter that implements every connection, protocol, stream and speed-test callback
 * interface with empty bodies. A subclass overrides only the callbacks it needs. Any callback it
 * leaves alone is silently ignored. It holds no state.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.network.Connection;
import com.nortenex.jsq.network.ContextBase;
import com.nortenex.jsq.network.ProtocolPacket;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.pojo2.ReadPacketV2;

public class ConnectBase implements Connection.SocketTransferCallback,
        ProtocolPacket.VertifyCallback,
        Connection.ConnectionCallback,
        ProtocolPacket.VpnOtherCallback,
        ProtocolPacket.SpeedTestCallback,
        ProtocolPacket.VpnTranmitCallback,
        Connection.SocketEventCallback,
        Connection.DBProcCallback,
        Connection.StreamTransmitCallback,
        Connection.NodeDetailyCallback
{


    /**
     * Connection lifecycle callbacks for finish, timeout, failure, close and writable follow; each
     * ignores its host info here.
     */
    @Override
    public void onConnectFinishCallback(Connection.HostInfo info) {

    }

    @Override
    public void onTimeoutCallback(Connection.HostInfo info) {

    }

    @Override
    public void onConnectFailCallback(Connection.HostInfo info, Connection.ConnectionState connectState) {

    }

    @Override
    public void onSocketCloseCallback(Connection.HostInfo info) {

    }

    @Override
    public void onWritableCallback(Connection.HostInfo info) {

    }

    /**
     * Packet callbacks for data, node detail and stream traffic drop the ReadPacket unless
     * overridden.
     */
    @Override
    public void onDBCallback(Connection.HostInfo info, ReadPacket readPacket) {

    }

    @Override
    public void onNodeDetailyCallback(Connection.HostInfo info, ReadPacket readPacket) {

    }

    @Override
    public void onStreamTransmitCallback(Connection.HostInfo info, ReadPacket readPacket) {

    }

    /**
     * Session and verification callbacks for context errors, logout, forward/SS/TCP verification,
     * invalid session and control codes do nothing by default.
     */
    @Override
    public void onContextError(Connection.HostInfo info) {

    }

    @Override
    public void onVpnLogout(Connection.HostInfo info) {

    }

    @Override
    public void onVpnForwardVertifyCallback(Connection.HostInfo info, ReadPacketV2 readPacket) {

    }

    @Override
    public void onVpnSsVertifyCallback(Connection.HostInfo info, ReadPacketV2 readPacket) {

    }

    @Override
    public void onVpnTcpVertifyCallback(Connection.HostInfo info, ReadPacketV2 readPacket) {

    }

    @Override
    public void onVpnSessionInvalid(Connection.HostInfo info, int reason, byte[] pack) {

    }

    @Override
    public void onVpnControlCodeCallback(Connection.HostInfo info,byte[] pack) {

    }

    /**
     * Tunnel data callbacks discard the payload, including the indexed V1 variant, unless a
     * subclass handles them.
     */
    @Override
    public void onVpnTcpTranmitCallback(Connection.HostInfo info, byte[] pack) {

    }

    @Override
    public void onVpnTcpTranmitCallbackV1(Connection.HostInfo info,long packetIndex, byte[] pack) {

    }
    @Override
    public void onVpnSSTranmitCallback(Connection.HostInfo info, byte[] pack) {

    }

    /**
     * Speed-test results are ignored unless overridden.
     */
    @Override
    public void onSpeedTest(Connection.HostInfo info, ContextBase base) {

    }

}
