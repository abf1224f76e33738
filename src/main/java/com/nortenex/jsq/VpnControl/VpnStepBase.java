/*
 * Base class for one step in a chain of VPN setup steps. Setters each return this so a step can be
 * wired in one chain: the connection manager, step config, notify callback, node data manager and
 * next step. The helper methods dereference these fields, so they must be set before the helpers
 * run. start and stop do nothing here. When a connection closes, onConnectionClose removes it from
 * the manager and lets its context decide whether to keep it, closing it otherwise. Once no
 * connections remain, it resets the shared step state to VOS_INIT and reports the event.
 */
package com.nortenex.jsq.VpnControl;

import android.util.Log;

import com.nortenex.jsq.NetworkFramework.TcpConnectionY;

public abstract class VpnStepBase {

    protected DestNodeCommonDataManager m_nodeCommomDataManager;
    protected VpnConnectionManager m_connectionManager;
    protected VpnStepConfig m_config;
    protected VpnStepInterface m_nextStep;

    protected VpnStepNotifyInterface m_notify;

    public VpnStepBase attachNextStep(VpnStepInterface nextStep){
        m_nextStep = nextStep;
        return this;
    }

    public VpnStepBase setConnectionManager(VpnConnectionManager connectionManager){
        m_connectionManager = connectionManager;
        return this;
    }
    public VpnStepBase setNotifyCallback(VpnStepNotifyInterface callback){
        m_notify = callback;
        return this;
    }
    public VpnStepBase setVpnStepConfig(VpnStepConfig config){
        m_config = config;
        return this;
    }
    public VpnStepBase setLogedConfigManager(DestNodeCommonDataManager cfg){
        m_nodeCommomDataManager = cfg;
        return this;
    }

    public void start(){}

    public void stop(){}

    protected void checkConnections(VpnStepNotifyEvent event,String msg){
        // Reports only when the manager counts zero live connections. m_optStep is reset before
        // notifying, so isStop and startedVpn both return false from then on.
        if (m_connectionManager.getConnections() == 0){
            m_config.m_optStep = VpnOptStep.VOS_INIT;
            notifyEvent(event, msg);
        }
    }

    protected void notifyEvent(VpnStepNotifyEvent event, String msg){
        // Passes whether the VPN service is started, the event and message, and null for the extra
        // object.
        m_notify.notifyEvent(MyVpnService.isStarted(),event,msg,null);
    }

    protected boolean isStop(){
        return (m_config.m_optStep == VpnOptStep.VOS_STOPING || m_config.m_optStep == VpnOptStep.VOS_STOPED);
    }

    protected boolean startedVpn(){
        return (m_config.m_optStep == VpnOptStep.VOS_STARED);
    }

    protected void onConnectionClose(TcpConnectionY connection, boolean bRequestServer, String msg, VpnStepNotifyEvent event){
        Log.d(this.getClass().getName(),
                "[onConnectionClose]: id:"+connection.getConnectId()+ "   host:"+connection.getHost()+ "   event:" + event + " msg:"+msg);
        m_connectionManager.onDisconnect(connection);
        // The reset flag is true only when the close was not a server request and the event is
        // BAD_CONNECTION; for example, bRequestServer false with BAD_CONNECTION passes true, and
        // every other mix passes false.
        if(!onConnectionClose(connection, !bRequestServer && event == VpnStepNotifyEvent.BAD_CONNECTION)){
            connection.close();
        }
        checkConnections(event, msg);
    }
    /**
     * A connection with no context returns false, so the caller closes it itself; otherwise the
     * node config's answer decides.
     */
    private boolean onConnectionClose(TcpConnectionY connection, boolean bRest){
        VpnConectionContext context = (VpnConectionContext)connection.getContext();
        if(context != null){
            return context.m_nodeCommomconfig.onConnectionDisconnect(connection,bRest);
        }
        return false;
    }
}
