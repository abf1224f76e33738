/*
 * Holds the VpnServiceConfig and the connections shared by one node group, with synchronized
 * methods. When a tracked connection disconnects, leaving the list empty while a session is
 * stored, one logout is queued to NodeServerLogout with that connection's destination ip, port and
 * the session. m_logoutNode allows a single logout until init resets it along with the list and
 * config.
 */
package com.nortenex.jsq.VpnControl;

import android.text.TextUtils;

import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.data.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NodeCommonData {
    public VpnServiceConfig m_vpnServiceConfig = new VpnServiceConfig();
    private List<TcpConnectionY> m_connections = new LinkedList<>();
    private AtomicBoolean m_logoutNode = new AtomicBoolean(false);
    NodeCommonData(){
    }

    synchronized void addConnection(TcpConnectionY connection){
        m_connections.add(connection);
    }

    synchronized void init(){
        m_vpnServiceConfig.init();
        m_connections.clear();
        m_logoutNode.set(false);
    }

    synchronized boolean onConnectionDisconnect(TcpConnectionY connection,boolean bReuse){
        VpnConectionContext context = (VpnConectionContext)connection.getContext();

        LogUtils.eLog(getClass().getName(), "[onConnectionDisconnect] 1 id:" + connection.getConnectionId() + "   bReuse:" + bReuse +
                "   dest_node:" + context.m_destNode.getIp() + "  count:" + m_connections.size());
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[onConnectionDisconnect] 1 id:" + connection.getConnectionId() + "   bReuse:" + bReuse +
                "   dest_node:" + context.m_destNode.getIp() + "  count:" + m_connections.size(), true);
        // Only a connection that was in the list counts, so a duplicate disconnect cannot trigger
        // the logout. The method returns false on every path.
        if(m_connections.remove(connection)){
            if(m_connections.size() == 0){
                if(!TextUtils.isEmpty(m_vpnServiceConfig.getSession())){
                    if(m_logoutNode.compareAndSet(false,true)){
                        NodeServerLogout.getInstance().addLogoutItem(
                                context.m_destNode.getIp(),
                                Integer.parseInt(context.m_destNode.getPort()),
                                context.m_nodeCommomconfig.m_vpnServiceConfig.getSession());
                    }
                }
            }
        }
        return false;
    }
}
