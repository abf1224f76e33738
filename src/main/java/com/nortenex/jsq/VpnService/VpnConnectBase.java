/*
 * Turns connection callbacks for VPN nodes into a few protected hooks for subclasses. A TCP or SS
 * verify reply first goes to the ConnectBase handler, then onVertifyCheck maps its result code.
 * Code 0 becomes OnLoginNodeSuccess with the session, an optional VPN config, the reply's IP and
 * its DNS list; any other code becomes OnLoginNodeFail with a message. Timeouts are routed by
 * socket type to OnLoginVpnTimeout or OnVpnStreamTimeout with a forward flag. The hooks here only
 * log; VpnNodeLogin overrides them.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.CacheStruct.VpnConfig;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.Connection;
import com.nortenex.jsq.network.SocketTypeTimeout;
import com.nortenex.jsq.pojo2.ReadPacketV2;

import java.util.List;

public class VpnConnectBase extends ConnectBase {
    /**
     * Example: result 0 with a config holding a non-empty "vpn" value builds a VpnConfig from that
     * value. An empty config, or no such value, leaves vpnConfig null but still counts as success.
     */
    protected void onVertifyCheck(Connection.HostInfo info, ReadPacketV2 packet){
        LogUtils.dLog(getClass().getName(),"[onVertifyCheck]: result:"+packet.getResult());
        boolean bSuccess = true;
        String session = null;
        String errMsg = "";
        VpnConfig vpnConfig = null;
        switch (packet.getResult()) {
            case 0:
                session = packet.getSession();
                if(!packet.getConfig().isEmpty()) {
                    String strVpnconfig = GsonUtil.getInstance().getJsonChile(packet.getConfig(), "vpn");
                    if(strVpnconfig != null && !strVpnconfig.isEmpty()){
                        LogUtils.dLog(getClass().getName(),"[onVertifyCheck]: [vpn config]:" + strVpnconfig);
                        vpnConfig = new VpnConfig(strVpnconfig);
                    }
                }
                break;
            // Codes 1 to 4 each fail with their own fixed message.
            case 2:
                bSuccess = false;
                errMsg = "seesion 不存在";
                break;
            case 1:
                bSuccess = false;
                errMsg = "密码错误";
                break;
            case 3:
                bSuccess = false;
                errMsg = "套餐已过期";
                break;
            case 4:
                bSuccess = false;
                errMsg = "请购买相应套餐后连接";
                break;
            // Unknown codes fail with an empty message.
            default:
                bSuccess = false;
                break;
        }

        if(bSuccess){
            OnLoginNodeSuccess(info, session, vpnConfig, packet.getIntranetiIP(),packet.getDnsList());
        }else{
            OnLoginNodeFail(info,errMsg);
        }
    }
    @Override
    public void onVpnTcpVertifyCallback(Connection.HostInfo info, ReadPacketV2 packet){
        super.onVpnTcpVertifyCallback(info, packet);
        onVertifyCheck(info,packet);
    }

    @Override
    public void onVpnSsVertifyCallback(Connection.HostInfo info, ReadPacketV2 packet){
        super.onVpnSsVertifyCallback(info, packet);
        onVertifyCheck(info,packet);
    }

    @Override
    public void onTimeoutCallback(Connection.HostInfo info){
        super.onTimeoutCallback(info);
        SocketTypeTimeout.SocketType socketType = info.getSocketType();

        // Login types go to the login-timeout hook and stream types to the stream hook; the flag
        // is true for the forwarded variant of each.
        switch (socketType){
            case SocketVpnForwardLogin:
                OnLoginVpnTimeout(true, info);
                break;
            case SocketVpnLogin:
                OnLoginVpnTimeout(false, info);
                break;
            case SocketVpnForwardStream:
                OnVpnStreamTimeout(true, info);
                break;
            case SocketVpnStream:
                OnVpnStreamTimeout(false, info);
                break;
        }
    }

    @Override
    public void onConnectFailCallback(Connection.HostInfo info, Connection.ConnectionState connectionState){
        super.onConnectFailCallback(info, connectionState);
    }

    @Override
    public void onConnectFinishCallback(Connection.HostInfo info){
        super.onConnectFinishCallback(info);
    }

    @Override
    public void onSocketCloseCallback(Connection.HostInfo info) {
        super.onSocketCloseCallback(info);
    }

    @Override
    public void onVpnTcpTranmitCallback(Connection.HostInfo info , byte[] data){
        super.onVpnTcpTranmitCallback(info, data);
    }

    @Override
    public void onVpnTcpTranmitCallbackV1(Connection.HostInfo info , long sendContext, byte[] data){
        super.onVpnTcpTranmitCallbackV1(info, sendContext, data);
    }

    @Override
    public void onVpnSSTranmitCallback(Connection.HostInfo info , byte[] data){
        super.onVpnSSTranmitCallback(info, data);
    }

    /**
     * This base version calls dnsList.toString, so it needs a non-null list unless a subclass
     * overrides it.
     */
    protected void OnLoginNodeSuccess(Connection.HostInfo info, String session, VpnConfig vpnConfig, String strIp, List<String> dnsList){
        LogUtils.dLog(getClass().getName(),"[OnConnectFail]: [host]:" + info.getHost() + "[session]:" + session + "[stIp]:" + strIp
                + "[dnsList]:" + dnsList.toString());
    }

    protected void OnLoginNodeFail(Connection.HostInfo info, String errMsg){
        LogUtils.dLog(getClass().getName(),"[OnLoginNodeFail]: [host]:" + info.getHost() + "[msg]:" + errMsg);
    }

    /**
     * A subclass overrides this to react to a login that got no reply in time.
     */
    protected void OnLoginVpnTimeout(boolean bForward, Connection.HostInfo info){
        LogUtils.dLog(getClass().getName(),"[OnLoginVpnTimeout]: [bForward]:" + bForward + "[host]:" + info.getHost());
    }

    protected void OnVpnStreamTimeout(boolean bForward , Connection.HostInfo info){
        LogUtils.dLog(getClass().getName(),"[OnVpnStreamTimeout]: [bForward]:" + bForward + "[host]:" + info.getHost());
    }

    public enum VpnControlType
    {
        VCT_session_invalid,
        VCT_logout,
        VCT_context_error,
        VCT_control_code
    }

    public class VpnControlContext
    {
        private VpnControlType controlType;
    }
}
