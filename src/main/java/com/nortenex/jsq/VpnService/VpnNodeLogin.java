/*
 * Logs in to one VPN node by opening several sockets at once and using whichever connects first.
 * login resets the shared NodeContext and opens a direct socket to the node. If more than one
 * connection is asked for, it also opens forwarded sockets to transfer nodes. The first socket to
 * connect sends the login packet; if it closes or its login times out, the next connected socket
 * in finish order tries. A login reply, or running out of sockets, is reported through
 * NodeLoginCallback, and then every socket of the attempt is closed.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CacheStruct.VpnConfig;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.Connection;
import com.nortenex.jsq.network.ContextBase;
import com.nortenex.jsq.network.SocketTypeTimeout;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;

import java.util.LinkedList;
import java.util.List;

public class VpnNodeLogin extends VpnConnectBase {
    protected ServiceProfile profile;
    protected NodeContext nodeContext = new NodeContext();
    protected NodeLoginCallback callback;

    public VpnNodeLogin(NodeLoginCallback callback){
        this.callback = callback;
    }
    public void release(){
        nodeContext.release();
    }
    /**
     * Per-socket state attached as the connection's context. Callbacks cast info.getContext() back
     * to this type, so every socket must be opened through connect. bLogin marks a socket that
     * sent a login; bForward marks a socket to a transfer node.
     */
    private class ConnectContext extends ContextBase{
        public Connection.HostInfo info = null;
        public boolean bLogin;
        public boolean bForward;

        public ConnectContext(boolean b){
            bForward = b;
        }
    }
    public interface NodeLoginCallback {
        void onLoginSuccessCallback(String session, VpnConfig vpnConfig, String strIp, List<String> dnsList);
        void onLoginFailCallback(String errMsg);
    }


    /**
     * State of one login attempt: conCount counts sockets still open, finishConnec lists
     * connected sockets in the order they finished, and allConnec every socket it opened.
     */
    private class NodeContext {
        /**
         * Login packets always name this node, even when they are sent over a forwarded socket.
         */
        Nodes.NodeBean dstNode;

        private int conCount;

        private List<ConnectContext> finishConnec = new LinkedList<>();

        private List<ConnectContext> allConnec = new LinkedList<>();

        public NodeContext(){
            init();
        }

        public void initNode(Nodes.NodeBean dstNode){
            this.dstNode = dstNode;
            init();
        }

        /**
         * Closes every socket it opened, connected or still connecting, before clearing, so a new
         * attempt or a release leaves none behind.
         */
        public void init(){
            conCount = 0;
            synchronized (this){
                for(int i = 0;i < allConnec.size(); ++i){
                    ConnectContext context = allConnec.get(i);
                    if(context.info != null)
                        context.info.close();
                }

                finishConnec.clear();
                allConnec.clear();
            }
        }

        /**
         * Example: sockets A then B connect. A is first in the list, so it returns true and logs
         * in; B returns false and waits as a fallback. A socket already recorded is not added
         * twice.
         */
        public boolean addFinishConnect(Connection.HostInfo info){
            ConnectContext context = (ConnectContext) info.getContext();
            context.info = info;
            synchronized (this){
                boolean bFirst = false;
                if(finishConnec.isEmpty())
                {
                    bFirst = true;
                    finishConnec.add(context);
                }else{
                    if(!finishConnec.contains(context))
                    {
                        finishConnec.add(context);
                    }
                }

                return bFirst;
            }
        }

        public void release(){
            init();
        }

        public void addConCount(){
            synchronized (this){
                conCount++;
            }
        }

        public void subConCount(){
            synchronized (this){
                conCount--;
            }
        }
    }


    /**
     * Removes the socket from the finish list and counts it as closed, both under the nodeContext
     * lock, so selectConnectLogin sees the list before or after the change, never in between.
     */
    private void subFinishConnect(Connection.HostInfo info){
        ConnectContext context = (ConnectContext) info.getContext();
        synchronized (nodeContext){
            if(nodeContext.finishConnec.contains(context)){
                nodeContext.finishConnec.remove(context);
            }

            nodeContext.subConCount();
        }
    }

    private void closeConnect(Connection.HostInfo info){
        if(null != info)
        {
            info.close();
            subFinishConnect(info);
        }
    }

    /**
     * Resetting first closes the sockets of any earlier attempt. profile must be set before
     * connectNode, which reads its areaCode.
     */
    public boolean login(ServiceProfile serviceProfile, Nodes.NodeBean nodeBean, int conCount){

        this.profile = serviceProfile;
        nodeContext.initNode(nodeBean);
        return connectNode(nodeBean, conCount);
    }

    /**
     * Returns false without opening anything when the node is null or conCount is 0.
     */
    protected boolean connectNode(Nodes.NodeBean nodeContext, int conCount){
        boolean bExit = false;
        if(nodeContext != null && conCount != 0)
        {
            connect(nodeContext.getIp(), Integer.parseInt(nodeContext.getPort()), false);

            // Example: conCount 3 opens the direct socket plus forwarded sockets to the first two
            // transfer nodes; with only one transfer node, two sockets are opened in all.
            if(conCount > 1){
                LinkedList<Nodes.NodeBean> nodeList =NodeListInfo.getInstance().getTransNodes(profile.areaCode.equals("cn"),
                        UserInfo.getInstance().getVipType(), Integer.parseInt(nodeContext.getNetwork_num()),nodeContext.getNode_id());
                int conList = 0;
                while(conList < nodeList.size() && conList < conCount - 1){
                    connect(nodeList.get(conList).getIp(), Integer.parseInt(nodeList.get(conList).getPort()), true);
                    conList ++;
                }
            }

            bExit = true;
        }


        return bExit;
    }

    /**
     * Recording the socket in allConnec and conCount lets init close it and lets the failure
     * handlers tell when none remain.
     */
    private void connect(String ip, int port, boolean bForward){
        ConnectContext context = new ConnectContext(bForward);
        context.info = Connection.getInstance().doConnection(ip, port, context, this);
        synchronized (nodeContext){
            nodeContext.allConnec.add(context);
        }
        nodeContext.addConCount();
    }

    /**
     * Picks the earliest connected socket still open; with none left, the attempt fails with
     * "select is null".
     */
    private void selectConnectLogin(){

        ConnectContext finishInfo = null;
        boolean bLogin = false;
        synchronized (nodeContext){
            if(!nodeContext.finishConnec.isEmpty()){
                finishInfo = nodeContext.finishConnec.get(0);
            }
        }

        if(finishInfo != null){
            loginNode(finishInfo);
            bLogin = true;
        }

        if(!bLogin)
        {
            failCallback("select is null");
        }
    }

    /**
     * The callback runs while holding this object's lock. release then closes every socket, so
     * later callbacks find empty lists.
     */
    protected void failCallback(String msg){
        synchronized (this) {
            if(null != callback)
            {
                callback.onLoginFailCallback(msg);
            }
        }

        nodeContext.release();
    }

    protected void successCallback(int node_id ,String session, VpnConfig vpnConfig, String strIp, List<String> dnsList){
        synchronized (this) {
            if(null != callback)
            {
                callback.onLoginSuccessCallback(session, vpnConfig, strIp, dnsList);
            }
        }
        nodeContext.release();
    }

    /**
     * Sets the socket type so a timeout reaches OnLoginVpnTimeout with the right forward flag.
     * bVpnService chooses between the VPN and SS login packets. sendCt is a one-element array the
     * builder fills, and it is stored as the send context before sending. Returns the result of
     * send.
     */
    private boolean loginNode(ConnectContext connectContext){
        byte buff[] = null;
        boolean bExit = false;
        connectContext.bLogin = true;

        SocketTypeTimeout.SocketType type = connectContext.bForward == true ? SocketTypeTimeout.SocketType.SocketVpnForwardLogin : SocketTypeTimeout.SocketType.SocketVpnLogin;
        connectContext.info.setSocketType(type);


        long sendCt [] = new long[1];

        if(profile.bVpnService){
            buff = BuildServerData.buildLoginByVpn(sendCt, connectContext.bForward, null, nodeContext.dstNode.getIp()
                    ,Integer.parseInt(nodeContext.dstNode.getPort())
                    , profile.rang, profile.mode, nodeContext.dstNode.getNode_id());
        }else{
            LogUtils.dLog(getClass().getName(),"[loginNode] SS");
            buff = BuildServerData.buildLoginBySS(sendCt, connectContext.bForward, null, nodeContext.dstNode.getIp()
                    ,Integer.parseInt(nodeContext.dstNode.getPort())
                    ,profile.rang, profile.mode, nodeContext.dstNode.getNode_id(),false );
        }

        connectContext.info.setSendContext(sendCt[0]);
        bExit = connectContext.info.send(buff);

        return bExit;
    }

    @Override
    protected void OnLoginVpnTimeout(boolean bForward, Connection.HostInfo info){
        closeConnect(info);
        selectConnectLogin();
    }


    @Override
    public void  onSocketCloseCallback(Connection.HostInfo info)
    {
        ConnectContext context = (ConnectContext) info.getContext();
        closeConnect(info);

        if(context.bLogin)
        {
            selectConnectLogin();
        }else{
            if(nodeContext.conCount == 0)
            failCallback("on socket close");
        }
    }

    @Override
    protected void OnLoginNodeFail(Connection.HostInfo info, String errMsg){
        failCallback(errMsg);
    }

    @Override
    public void onConnectFinishCallback(Connection.HostInfo info)
    {
        super.onConnectFinishCallback(info);

        LogUtils.dLog(getClass().getName(), "[onConnectFinishCallback]:[host]:" +info.getHost() );
        ConnectContext context = (ConnectContext) info.getContext();
        // Only the first socket to connect logs in here; later ones wait in the finish list.
        if(nodeContext.addFinishConnect(info)){

            loginNode(context);
        }
    }

    @Override
    public void onConnectFailCallback(Connection.HostInfo info, Connection.ConnectionState connectionState)
    {
        LogUtils.dLog(getClass().getName(), "[onConnectFailCallback]:[host]:" +info.getHost() );
        closeConnect(info);
        // Fails only once every opened socket has failed or closed, so one bad path does not end
        // an attempt that still has sockets pending.
        if(nodeContext.conCount == 0){
            failCallback("on connect fail");
        }
    }

    @Override
    protected void OnLoginNodeSuccess(Connection.HostInfo info, String session, VpnConfig vpnConfig, String strIp, List<String> dnsList){
        // A non-numeric node id throws here, before the callback runs.
        int node_id = Integer.parseInt(nodeContext.dstNode.getNode_id());
        successCallback(node_id, session, vpnConfig, strIp, dnsList);
    }
}
