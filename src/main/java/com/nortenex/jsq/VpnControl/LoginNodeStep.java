/*
 * Runs the login stage for VPN node connections and hands each logged-in connection to m_nextStep.
 * onNextStep starts a login right away when the shared VpnServiceConfig already holds a session;
 * otherwise only the caller that wins the m_loging flag logs in. createLoginPacket builds and
 * serializes a CMD10 packet when the connection goes to the destination node itself, or a CMD30
 * packet naming the destination otherwise. sendPackage registers a timeout and sends it. Replies
 * arrive in onResult. A success that carries a session stores it and calls loginAll to log in the
 * waiting connections; a timeout closes the connection, releases the flag and calls loginAll so a
 * waiting connection can try.
 */
package com.nortenex.jsq.VpnControl;

import android.text.TextUtils;

import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.PacketManager.Cmd10Packet;
import com.nortenex.jsq.PacketManager.Cmd30PacketTcp;
import com.nortenex.jsq.PacketManager.NormalLoginParams;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.PacketManager.VpnPacket;
import com.nortenex.jsq.ProtocolManager.ProtocolFactory;
import com.nortenex.jsq.R;
import com.nortenex.jsq.ResultData.NodeResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.SocketTypeTimeout;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.Cmd;

public class LoginNodeStep extends VpnStepBase implements VpnStepInterface, ResultInterface, TimeoutInterface {
    @Override
    public void onNextStep(Object connection) {
        // Once this step is stopped, no new login is started for any connection.
        if (false != isStop())
        {
            return;
        }
        TcpConnectionY connection_new = (TcpConnectionY)connection;
        VpnConectionContext context = (VpnConectionContext)connection_new.getContext();
        //只有没登录过要加锁，如果已经登录过了则不许要加锁
        LogUtils.eLog(getClass().getName(), "[onNextStep] ip:" + connection_new.getHost() + "[id]:" + connection_new.getConnectId());
        // With a stored session every connection logs in at once. Without one, only the caller
        // that flips m_loging from false to true sends a normal login. The others send nothing
        // here and are retried by loginAll after a success or a timeout.
        if (!TextUtils.isEmpty(context.m_nodeCommomconfig.m_vpnServiceConfig.getSession())) {
            loginNode(connection_new);
        } else {
            if (context.m_nodeCommomconfig.m_vpnServiceConfig.m_loging.compareAndSet(false,true)) {
                loginNode(connection_new);
            }
        }
    }

    /**
     * With no session this is a normal login carrying the credentials in param; with a session it
     * is a session login that carries the session and the same params.
     */
    protected VpnPacket createCmd10LoginPacket(NormalLoginParams param,VpnConectionContext context,VpnServiceConfig config){
        return TextUtils.isEmpty(config.getSession()) ?
                new Cmd10Packet(this)
                        .setNormalLoginParam(param)
                        .setLoginType(VpnPacket.LoginType.LT_NORMAL)
                        .builder():
                new Cmd10Packet(this)
                        .setSession(config.getSession())
                        .setNormalLoginParam(param)
                        .setLoginType(VpnPacket.LoginType.LT_SESSION)
                        .builder();
    }

    /**
     * Returns null when no session is stored, so there is nothing to log out of.
     */
    protected VpnPacket createCmd10LogoutPacket(VpnConectionContext context,VpnServiceConfig config){
        return !TextUtils.isEmpty(config.getSession()) ?
                new Cmd10Packet(this)
                .setSession(config.getSession())
                .setLoginType(VpnPacket.LoginType.LT_LOGOUT)
                .builder(): null;
    }

    /**
     * The CMD30 form names the destination node's ip and port because the connection itself goes
     * to another host. Integer.parseInt throws NumberFormatException if the stored port is not a
     * decimal number.
     */
    protected VpnPacket createCmd30LogoutPacket(VpnConectionContext context,VpnServiceConfig config){
        return !TextUtils.isEmpty(config.getSession()) ?
                new Cmd30PacketTcp(this)
                        .setDestHost(context.m_destNode.getIp())
                        .setDestPort(Integer.parseInt(context.m_destNode.getPort()))
                        .setSession(config.getSession())
                        .setLoginType(VpnPacket.LoginType.LT_CMD30_TCP_LOGOUT)
                        .builder(): null;
    }

    /**
     * Same session choice as createCmd10LoginPacket, but LT_CMD30_TCP_NORMAL or
     * LT_CMD30_TCP_SESSION, and the destination ip and port are carried in the packet.
     */
    protected VpnPacket createCmd30LoginPacket(NormalLoginParams param,VpnConectionContext context,VpnServiceConfig config){
        return TextUtils.isEmpty(config.getSession()) ?
                new Cmd30PacketTcp(this)
                        .setDestHost(context.m_destNode.getIp())
                        .setDestPort(Integer.parseInt(context.m_destNode.getPort()))
                        .setNormalLoginParam(param)
                        .setLoginType(VpnPacket.LoginType.LT_CMD30_TCP_NORMAL)
                        .builder():
                new Cmd30PacketTcp(this)
                        .setDestHost(context.m_destNode.getIp())
                        .setDestPort(Integer.parseInt(context.m_destNode.getPort()))
                        .setSession(config.getSession())
                        .setNormalLoginParam(param)
                        .setLoginType(VpnPacket.LoginType.LT_CMD30_TCP_SESSION)
                        .builder();
    }

    protected VpnPacket createLoginPacket(TcpConnectionY connection_new){
        VpnConectionContext context = (VpnConectionContext)connection_new.getContext();
        LogUtils.eLog(getClass().getName(), "[createLoginPacket]: [dest node]:" + context.m_destNode.getIp() +
                "[dest node port]:" + context.m_destNode.getPort() +
                "[connect ip]:" + connection_new.getHost() +
                "[connect port]:" + connection_new.getPort() +
                "[session:]:" + (TextUtils.isEmpty(context.m_nodeCommomconfig.m_vpnServiceConfig.getSession()) ? "" : "***") + "[id]:" + connection_new.getConnectId());
        boolean sameNode = context.m_destNode.isSameNode(connection_new.getHost(),connection_new.getPort());
        NormalLoginParams param = new NormalLoginParams();
        // The node id is stored as text and parsed here, so a non-numeric id throws before any
        // packet is built.
        param.setNodeId(Integer.parseInt(context.m_destNode.getId()))
                .setAccelerateMode(m_config.m_chooseConfig.m_mode)
                .setAccelerateRang(m_config.m_chooseConfig.m_rang)
                .setUserName(UserInfo.getInstance().getUsername())
                .setPassword(UserInfo.getInstance().getPass())
                .setConnectData(UserInfo.getInstance().getConnectdata());
        VpnPacket packet = null;
        if(sameNode){
            packet=createCmd10LoginPacket(param,context,context.m_nodeCommomconfig.m_vpnServiceConfig);
        }
        else {
            packet=createCmd30LoginPacket(param,context,context.m_nodeCommomconfig.m_vpnServiceConfig);
        }
        if( null != packet){
                // The serializer is looked up with the same command that chose the packet type, so
                // CMD10 and CMD30 packets each go through their own protocol.
                if(!ProtocolFactory.getProtocolInterface((sameNode?Cmd.CMD10:Cmd.CMD30).getValue()).serialization(packet)){
                    LogUtils.eLog(getClass().getName(), "[createLoginPacket] serialization error :" + (sameNode?Cmd.CMD10:Cmd.CMD30));
                    packet = null;
                }
        }
        else {
            LogUtils.eLog(getClass().getName(), "[createLoginPacket] create packet error :" + (sameNode?Cmd.CMD10:Cmd.CMD30));
        }
        return packet;
    }

    /**
     * Mirrors createLoginPacket for logout and uses the same CMD10 or CMD30 choice. It returns
     * null when there is no session or serialization fails.
     */
    protected VpnPacket createLogoutPacket(TcpConnectionY connection_new,VpnConectionContext context,VpnServiceConfig config){
        boolean sameNode = context.m_destNode.isSameNode(connection_new.getHost(),connection_new.getPort());
        VpnPacket packet = null;
        if(sameNode){
            packet=createCmd10LogoutPacket(context,config);
        }
        else {
            packet=createCmd30LogoutPacket(context,config);
        }
        if( null != packet){
                if(!ProtocolFactory.getProtocolInterface((sameNode?Cmd.CMD10:Cmd.CMD30).getValue()).serialization(packet)){
                    packet=null;
                }
        }
        return packet;
    }

    protected void sendPackage(TcpConnectionY connection_new,VpnPacket packet){
        // The connection is attached to the packet so that onTimeout can get it back through
        // getObject.
        packet.setSendTime(System.currentTimeMillis());
        packet.setObject(connection_new);
        // The timeout length comes from the SocketVpnLogin socket type, and this step is the
        // callback, so an expired login packet comes back to onTimeout.
        TimeoutControlor.getInstance().add(connection_new.buildConnectionContext(),
                packet, SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketVpnLogin), this);
        // The packet's serialized buffer is sent through its backing array, together with the
        // packet's protocol value.
        connection_new.send(packet.getSerializaData().array(),packet.getProtocol().getValue());
    }

    /**
     * 登录节点服务器
     *
     * @param connection_new：节点连接数据
     *
     */
    protected boolean loginNode(TcpConnectionY connection_new) {
        LogUtils.eLog(getClass().getName(), "[loginNode] ip:" + connection_new.getHost() + "[id]:" + connection_new.getConnectId());
        // Returns true only when a packet was built and sent. When it returns false, the
        // connection's step is left unchanged.
        boolean ret = false;
        VpnPacket packet = createLoginPacket(connection_new);
        if( null == packet){
            LogUtils.eLog(getClass().getName(), "[loginNode] packet is null");
        }
        else {
            // The connection moves to Step_Logining before the send, so selectNextNodeLogin and
            // loginAll, which scan Step_Connected, skip it from now on, and a reply that arrives
            // fast moves it on from there.
            m_connectionManager.addConnection(connection_new,VpnStep.Step_Logining);
            sendPackage(connection_new,packet);
            ret = true;
        }
        return ret;
    }

    /**
     * Logs in the first Step_Connected connection whose destination ip and port equal the node's,
     * comparing the strings exactly. Returns false when none matches.
     */
    protected boolean selectNextNodeLogin(Nodes.NodeBean node){
        for(TcpConnectionY connection : m_connectionManager.getConnectionsWithStep(VpnStep.Step_Connected)){
            VpnConectionContext context =
                    (VpnConectionContext)connection.getContext();
            if(context.m_destNode.getIp().equals(node.getIp()) &&
                    context.m_destNode.getPort().equals(node.getPort())){
                onNextStep(connection);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop(){
        LogUtils.eLog(getClass().getName(), "[onStop]");
        // Stopping is passed down the step chain; this step keeps no state of its own to release.
        m_nextStep.onStop();
        LogUtils.eLog(getClass().getName(), "[onStop] 2");
    }

    /**
     * Calls onNextStep for every Step_Connected connection that has the same destination ip and
     * port as the given one. After a success a session is stored, so each of them logs in with it.
     * After a timeout the flag is clear, so the first of them starts a normal login and the rest
     * keep waiting.
     */
    protected void loginAll(TcpConnectionY connection){
        VpnConectionContext context_ = (VpnConectionContext) connection.getContext();
        for (TcpConnectionY connection_ : m_connectionManager.getConnectionsWithStep(VpnStep.Step_Connected)) {
            VpnConectionContext context__ = (VpnConectionContext) connection_.getContext();
            if(context_.m_destNode.getIp().equals(context__.m_destNode.getIp()) &&
                    context_.m_destNode.getPort().equals(context__.m_destNode.getPort())){
                onNextStep(connection_);
            }
        }
    }

    protected void onLoginSuccess(final NodeResult result,TcpConnectionY connection){
        VpnConectionContext context = (VpnConectionContext)connection.getContext();
        // The connection is marked Step_Logined first, so the loginAll scan of Step_Connected
        // below cannot pick it up again.
        m_connectionManager.addConnection(connection,VpnStep.Step_Logined);

        LogUtils.eLog(getClass().getName(), "[onLoginSuccess] ip:" + connection.getHost() + "   destIp:" +
                context.m_destNode.getIp() + "  id:" + connection.getConnectionId());
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[onLoginSuccess] ip:" + connection.getHost() + "   destIp:" +
                context.m_destNode.getIp() + "  id:" + connection.getConnectionId(),true);
        // Only a reply that carries a session updates the shared config and wakes the waiting
        // connections. Without one, only this connection moves on.
        if(!TextUtils.isEmpty(result.session)){
            context.m_nodeCommomconfig.m_vpnServiceConfig.setIp(result.intranetiIP);
            context.m_nodeCommomconfig.m_vpnServiceConfig.setSession(result.session);
            context.m_nodeCommomconfig.m_vpnServiceConfig.setDnsList(result.dnsList);
            context.m_nodeCommomconfig.m_vpnServiceConfig.setIsLoging(false);
            LogUtils.eLog(getClass().getName(), "[onLoginSuccess]: [ip]:" + result.intranetiIP + "[session]:***");
            if(null != result.dnsList) {
                for (String dns : result.dnsList) {
                    LogUtils.eLog(getClass().getName(), "[onLoginSuccess]: [dns]:" + dns);
                }
            }
            loginAll(connection);
        }
        // m_nextStep runs after every success, whether or not the reply carried a session.
        m_nextStep.onNextStep(connection);
    }

    @Override
    public void onResult(ResultBase result_, ConnectionBase connection) {
        NodeResult result = (NodeResult) result_;
        String error = "";
        LogUtils.eLog(getClass().getName(), "[onResult] protocol:" +
                result.protocol +
                "[result]:" + result.result + "[id]:" + ((TcpConnectionY) connection).getConnectId());
        // CMD10 and CMD22 replies are decoded by result code. A CMD30 reply always yields the
        // login_err30 message, whatever its code, and any other protocol is ignored. For example,
        // CMD10 with result 7 gives the unknown-error text followed by "7".
        switch (result.protocol) {
            case CMD10:
            case CMD22: {
                switch (result.result) {
                    case 0://登陆成功
                    {
                        onLoginSuccess(result, (TcpConnectionY) connection);
                    }
                    break;
                    case 1://密码错误
                    {
                        error = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_pass_error);
                    }
                    break;
                    case 3: //数据包过期
                    {
                        error = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_packet_expired) +
                                ":" + result.result;
                    }
                    break;
                    case 4: //数据包不完整
                    {
                        error = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_no_cor_packet);
                    }
                    break;
                    case 2: //session不存在
                    {
                        error = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_session_no_exist);
                    }
                    break;
                    default: //未知错误
                    {
                        error = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_unknow_error) +
                                result.result;
                    }
                    break;
                }
            }
            break;
            case CMD30: {
                error = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_login_err30);
            }
            break;
            default:
                break;
        }
        // An empty error means success or an ignored protocol. Any other value marks the
        // connection CS_LOGIN_FAIL and reports LOGIN_FAILED with the node id in brackets, for
        // example "...[12]".
        if (!error.isEmpty()) {
            VpnConectionContext context = (VpnConectionContext) ((TcpConnectionY) connection).getContext();
            m_config.m_trackContext.setConnectionStatus(((TcpConnectionY)connection).getConnectId(), TrackContext.ConnectionStatus.CS_LOGIN_FAIL);
            notifyEvent(VpnStepNotifyEvent.LOGIN_FAILED, error + "[" + context.m_destNode.getId() + "]");
        }
    }

    @Override
    public void onTimeout(String protocol, Object packet_) {
        PacketBase packet = null;
        // Anything that is not a PacketBase is ignored. For a packet, the connection is the one
        // attached in sendPackage.
        if ((packet_ instanceof PacketBase))
        {packet = (PacketBase) packet_;}
        if (packet != null) {
            TcpConnectionY connection = (TcpConnectionY)packet.getObject();
            // A connection that the manager no longer holds is only logged, so a timeout that
            // arrives after the connection has gone does nothing.
            if(m_connectionManager.connectionExist(connection)) {
                LogUtils.eLog(getClass().getName(), "[onTimeout] ip:" + connection.getHost() +
                        "  id:" + connection.getConnectId());
                VpnConectionContext context = (VpnConectionContext) (connection.getContext());
                m_config.m_trackContext.setConnectionStatus(((TcpConnectionY)connection).getConnectId(), TrackContext.ConnectionStatus.CS_LOGIN_TIMEOUT);
                onConnectionClose(connection, false, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_login_node_fail), VpnStepNotifyEvent.LOGIN_FAILED);
                // The flag is released before loginAll, so one of the waiting connections to the
                // same destination can win the compareAndSet in onNextStep and retry.
                context.m_nodeCommomconfig.m_vpnServiceConfig.m_loging.compareAndSet(true, false);
                loginAll(connection);
            }
            else {
                LogUtils.eLog(getClass().getName(), "[onTimeout] ip:" + connection.getHost() +
                        "  id:" + connection.getConnectId() + " not exist!");
            }
        }
    }
}
