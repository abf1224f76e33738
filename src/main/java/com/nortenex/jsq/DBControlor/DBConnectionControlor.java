/*
 * Keeps up to two live TCP links to database nodes and routes command packets over them. A
 * background thread wakes every 2 seconds, or when notified, and starts node selection while no
 * link is held and the network is up; a new link joins the list only after a hello (CMD4) or speed
 * (CMD5) reply. Outgoing packets are serialized, registered with TimeoutControlor under a context
 * key and then sent. onTimeout sorts expired keys into login retries, purchase checks, link tests
 * and packet timeouts. The list is guarded by this object's lock; the thread object is the wake-up
 * monitor.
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
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.network.SocketTypeTimeout;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.PopupWindowQueue;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.variable.WebViewModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DBConnectionControlor extends DBNodeSelect implements ConnectionInterface,
                        Runnable,NetworkChangeNotification.NetworkChangeNotify,ResultInterface,TimeoutInterface {
    /**
     * Timer keys are the class name plus one of these suffixes; onTimeout tells them apart by
     * prefix and takes any other key as a packet context.
     */
    private static final String FIRST_LOGIN_KEY = "FIRST_LOGIN_KEY";
    private static final String IN_APP_PURCHASE_VERIFY="IN_APP_PURCHASE_VERIFY";
    private static final String TEST_CONNECTION_KEY = "TEST_CONNECTION_KEY";
    private static final DBConnectionControlor m_instance = new  DBConnectionControlor();
    /**
     * Live links, at most two through addConnection; index 0 is the default and index 1 is
     * preferred for CMD6 traffic.
     */
    private List<ConnectionBase> m_Connections;
    private Thread  m_workThread;
    private NetworkChangeNotification.NetWorkState  m_networkState;

    /**
     * Registers for network change callbacks as soon as the singleton is built.
     */
    DBConnectionControlor(){
        NetworkChangeNotification.getInstance().addNotify(this);
        LogUtils.dLog(getClass().getName(),"DBConnectionControlor");
    }
    public static DBConnectionControlor getInstance(){
        return m_instance;
    }
    /**
     * The key routes the expiry to onTimeout, which calls onFirstLogin.
     */
    protected void addFirstLoginTimer(int timeout){
        TimeoutControlor.getInstance().add(getClass().getName()+FIRST_LOGIN_KEY,this,timeout,this);
    }
    /**
     * Must run before any sending, since it creates the connection list and the worker thread; it
     * then blocks on the thread's monitor for up to 500 ms and schedules the first login check 3
     * seconds later.
     */
    public  void start(){
        m_networkState = NetworkChangeNotification.getInstance().getCurNetworkState();
        m_Connections = new LinkedList<ConnectionBase>();
        m_workThread = new Thread(this);
        m_workThread.start();
        synchronized (m_workThread){
            m_workThread.notify();
            try {
                m_workThread.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        addFirstLoginTimer(3000);
    }
    /**
     * Interrupting ends the worker loop through its InterruptedException handler; the links are
     * closed but left in the list.
     */
    public  void stop(){
        m_workThread.interrupt();
        releaseAllConnections();
    }
    private synchronized  void releaseAllConnections(){
        for(ConnectionBase connection: m_Connections){
            ((TcpConnectionY)connection).close();
        }
    }

    /**
     * Connect failures and timeouts mark the node failed, success starts the hello exchange, and
     * for a send timeout userData is the DBPacket that expired.
     */
    @Override
    public void onConnectionEvent(ConnectionEvent connectionEvent, ConnectionBase connection, Object userData) {
        switch (connectionEvent){
            case CE_CONNECT_TIMEOUT:
                onConnectTimeout((TcpConnectionY)connection);
                break;
            case CE_CONNECT_SUCCESS:
                onConnectSuccess((TcpConnectionY)connection);
                break;
            case CE_CONNECT_FAIL:
                onConnectFailed((TcpConnectionY)connection);
                break;
            case CE_CLOSE:
                onClosed((TcpConnectionY)connection);
                break;
            case CE_SEND_TIMEOUT:
                LogUtils.eLog(getClass().getName(),"[onConnectionEvent] CE_SEND_TIMEOUT");
                onSendTimeout((TcpConnectionY)connection,(DBPacket) userData);
                break;
        }
    }
    /**
     * Picks index 1 when isNeedNetv6 is set and two links exist, otherwise index 0; e.g. [A,B]
     * with the flag gives B, [A] with the flag gives A, and an empty list gives null.
     */
    protected synchronized TcpConnectionY getConnectionV1(boolean isNeedNetv6){
        TcpConnectionY retVal = null;
        if(!m_Connections.isEmpty()){
            if(isNeedNetv6){
                if(m_Connections.size() > 1){
                    retVal = (TcpConnectionY)m_Connections.get(1);
                }
            }
            if(retVal == null){
                retVal = (TcpConnectionY)m_Connections.get(0);
            }
        }
        return retVal;
    }
    /**
     * Wakes the worker early so node selection starts without waiting for its 2 second tick.
     */
    protected void notifyNodeSelect(){
        if(m_Connections.isEmpty()){
            synchronized (m_workThread){
                m_workThread.notify();
            }
        }
    }

    /**
     * Drops disconnected links one at a time until a connected one is found; each removal nudges
     * the worker, and a null result wakes it too.
     */
    protected ConnectionBase getConnection(boolean isNeedNetv6) {
        TcpConnectionY retVal = null;
        while(true) {
           retVal = getConnectionV1(isNeedNetv6);
           if (retVal != null && !retVal.isConnected()) {
               removeConnection(retVal);
               continue;
           }
           if(retVal == null){
               notifyNodeSelect();
           }
           return retVal;
        }
    }

    /**
     * Returns true when the link is already held or was added under the cap; false only when it is
     * new and the list already has count entries, e.g. a third link with count 2.
     */
    private synchronized  boolean addConnection(ConnectionBase connection,int count){
        if(!m_Connections.contains(connection)) {
            if(m_Connections.size() < count){
                m_Connections.add(connection);
                return true;
            }
        }else{
            return true;
        }
        return false;
    }
    private synchronized boolean connectionExist(ConnectionBase connection){
        return  m_Connections.contains(connection);
    }
    /**
     * Every call nudges the worker, even for an absent link; the worker only acts while the list
     * is empty.
     */
    private synchronized  void removeConnection(ConnectionBase connection) {
        if(m_Connections.contains(connection)) {
            m_Connections.remove(connection);
        }
        notifyNodeSelect();
    }
    /**
     * The packet is sent only after its timeout entry is registered under connectionContext. If
     * the packet is null, serialization fails or registration fails, nothing is sent and the link
     * is closed and removed, so one bad packet costs the whole link.
     */
    private  boolean sendPacket(TcpConnectionY connection,int protocol,final DBPacket dbPacket,final String connectionContext){
        boolean status = true;
        if(dbPacket == null){
            status = false;
            LogUtils.eLog(getClass().getName(),"[sendPacket] packet is null");
        }else if(ProtocolFactory.getProtocolInterface(protocol).serialization(dbPacket)){
            dbPacket.setSendTime(System.currentTimeMillis());
            dbPacket.setSendedConnection(connection);
            if(TimeoutControlor.getInstance().add(connectionContext,dbPacket,SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketNomal),this)) {
                connection.send(dbPacket.getSerializaData().array(), protocol);
            }else{
                status = false;
            }
        }else{
            status = false;
            LogUtils.eLog(getClass().getName(),"[sendPacket] serialization is failed");
        }
        if(!status){
            connection.close();
            onClosed(connection);
            LogUtils.eLog(getClass().getName(),"[sendPacket] send error! id:"+connection.getConnectionId());
        }else{
            LogUtils.dLog(getClass().getName(),"[sendPacket] sended! packet context: "+dbPacket.getPacketContext()+"   connection context:"+connectionContext
                    +"  id:"+connection.getConnectionId()+"  tid:"+Thread.currentThread().getId()+"  ip:"+connection.getHost()+"   port:"+connection.getPort());
        }
        return  status;
    }
    /**
     * Probes a node with a CMD5 node-info request; the reply comes back to onResult because this
     * object is the result callback.
     */
    private void speedTestConnection(final TcpConnectionY connection){
        LogUtils.dLog(getClass().getName(),"[speedTestConnection]: ip:"+connection.getHost()+"  port:"+connection.getPort()+"   id:"+connection.getConnectionId());
        Cmd5Packet cmd5Packet = new Cmd5Packet(this);
        DBPacket dbPacket = (DBPacket) cmd5Packet.setSpeedType(Cmd5Packet.SpeedType.ST_GETNODE_INFO).setTag(getClass().getSimpleName()).setProtocol(Cmd.CMD5).builder();
        sendPacket(connection,Cmd.CMD5.getValue(),dbPacket,connection.buildConnectionContext());
    }
    /**
     * Sends USER_HELLO over CMD4; the context string, packet context plus ':' plus the connect id,
     * is both the packet's context parameter and its timeout key.
     */
    private void sayHelloWithDB(final TcpConnectionY connection){
        LogUtils.dLog(getClass().getName(),"[sayHelloWithDB]: ip:"+connection.getHost()+"  port:"+connection.getPort()+"   id:"+connection.getConnectionId());
        Cmd4Packet cmd4Packet = new Cmd4Packet(this,false);
        DBPacket dbPacket = (DBPacket)cmd4Packet.setCmd(CmdServer.USER_HELLO.getValue()).setSubCmd(MsgType.USER_HELLO).setTag(getClass().getSimpleName()).setProtocol(Cmd.CMD4);
        String context = dbPacket.getPacketContext();
        dbPacket.addParam("context",context+":"+connection.getConnectId());
        sendPacket(connection,Cmd.CMD4.getValue(),dbPacket,context+":"+connection.getConnectId());
    }
    private void onConnectSuccess(final TcpConnectionY connection){
        sayHelloWithDB(connection);
    }
    /**
     * Reports as failed the node bean that was stored as the link's context at connect time.
     */
    private void onConnectTimeout(final TcpConnectionY connection){
        LogUtils.eLog(getClass().getName(),"[onConnectTimeout]: ip:"+connection.getHost()+"  port:"+connection.getPort()+"   id:"+connection.getConnectionId());
        onNodeOptResult((Nodes.NodeBean) connection.getContext(),false);
    }
    private void onConnectFailed(final TcpConnectionY connection){
        LogUtils.eLog(getClass().getName(),"[onConnectFailed]: ip:"+connection.getHost()+"  port:"+connection.getPort()+"   id:"+connection.getConnectionId());
        onNodeOptResult((Nodes.NodeBean) connection.getContext(),false);
    }
    private void onClosed(final TcpConnectionY connection){
        removeConnection(connection);
    }
    /**
     * Hello and CMD5 probes that time out fail their node and close the link. Other packets close
     * it only if nothing arrived after the send and the send came at least 3000 ms after the last
     * receive: last receive 10000 with send 14000 closes; 12000 with 14000, or a receive at 15000,
     * keeps it. The packet's notifyTimeout runs in every case, even with a null link.
     */
    private void onSendTimeout(final TcpConnectionY connection,DBPacket packet){
        LogUtils.eLog(getClass().getName(),"[onSendTimeout] id:"+(connection==null?-1:connection.getConnectId())+"   context:"+packet.getPacketContext());
        if(connection!=null) {
            boolean isNeed = false;
            if (packet.getProtocol() == Cmd.CMD5) {
                onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
                isNeed = true;
            }else if(packet.getCmd().equals(CmdServer.USER_HELLO.getValue())){
                onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
                isNeed = true;
            }else {
                long lastReviceTime = connection.getLastReviceTime();
                long sendTime = packet.getSendTime();
                if(!(lastReviceTime > sendTime) && (sendTime - lastReviceTime) >= 3000) {
                    isNeed = true;
                }
            }
            if(isNeed) {
                LogUtils.eLog(getClass().getName(), "[onSendTimeout] close!");
                connection.close();
                onClosed(connection);
            }
        }
        packet.notifyTimeout();
    }

    /**
     * Waits on the thread object for up to 2 s or a notify, then starts node selection only while
     * no link is held and the network state isn't NONE; interruption ends the loop.
     */
    @Override
    public void run() {
        LogUtils.eLog(getClass().getName(),"[Thread] START  thread id:"+Thread.currentThread().getId());
        try {
            while(true) {
                synchronized (m_workThread){
                    m_workThread.wait(2000);
               }
                if(m_Connections.isEmpty()) {
                    if (m_networkState != NetworkChangeNotification.NetWorkState.NONE) {
                        selectNode();
                    }else{
                        LogUtils.dLog(getClass().getName(),"[Thread] network state:"+m_networkState);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtils.eLog(getClass().getName(),"[Thread] END  thread id:"+Thread.currentThread().getId());
        }
    }

    /**
     * Only a real state change is stored and queues a popup; the worker reads the stored state
     * when it next wakes.
     */
    @Override
    public void onNetworkChange(NetworkChangeNotification.NetWorkState newState) {
        if(m_networkState != newState) {
            m_networkState = newState;
            if (m_networkState == NetworkChangeNotification.NetWorkState.NONE) {
                PopupWindowQueue.getInstance().addNoInternetPopupWindows();
            } else {
                PopupWindowQueue.getInstance().addHasInternetPopupWindows();
            }
        }
    }

    /**
     * Each selected node gets a fresh link carrying the node bean as context, which later handlers
     * cast back; a non-numeric port makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    protected  void onSelectNode(Nodes.NodeBean nodeBean){
        LogUtils.dLog(getClass().getName(),"[onSelectNode] name:"+nodeBean.getName()+"   ip:"+nodeBean.getIp()
                +"  port:"+nodeBean.getPort());
        TcpConnectionY connection = new TcpConnectionY(this);
        connection.connect(nodeBean.getIp(),Integer.parseInt(nodeBean.getPort()),nodeBean);
    }
    /**
     * A stored purchase record schedules a verification 10 seconds later through onTimeout.
     */
    protected void checkInAppPurchase(){
       String productData = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA);
        if(productData != null) {
            TimeoutControlor.getInstance().add(getClass().getName() + IN_APP_PURCHASE_VERIFY, this, 10 * 1000, this);
        }
    }
    /**
     * A non-zero db status keeps the link, closing it only when two are already held, and reports
     * the node as good; zero closes the link and reports the node failed.
     */
    protected  void onCmd5Result(Cmd5Result result,TcpConnectionY connection){
        LogUtils.eLog(getClass().getName(),"[onCmd5Result] db status:"+result.dbStatus+"   ip:"+connection.getHost());
        if(result.dbStatus != 0) {
            if(!addConnection(connection,2)){
                connection.close();
                onClosed(connection);
            }
            onNodeOptResult((Nodes.NodeBean) connection.getContext(), true);
        }else{
            connection.close();
            onClosed(connection);
            onNodeOptResult((Nodes.NodeBean) connection.getContext(), false);
        }
    }
    /**
     * Only USER_HELLO replies are handled; they admit the link under the same cap of two, schedule
     * a purchase check and report the node as good.
     */
    protected void OnCmd4Result(DBResult dbResult,TcpConnectionY connection){
        LogUtils.dLog(getClass().getName(),"[OnCmd4Result] cmd:"+dbResult.api+"   ip:"+connection.getHost()+"  port:"+connection.getPort()+"   id:"+connection.getConnectId());
        if(dbResult.api.equals(CmdServer.USER_HELLO.getValue())){
            if(!addConnection(connection,2)){
                connection.close();
                onClosed(connection);
            }
            checkInAppPurchase();
            onNodeOptResult((Nodes.NodeBean) connection.getContext(), true);
        }
    }

    /**
     * Dispatches replies by protocol; anything other than CMD5 or CMD4 is ignored.
     */
    @Override
    public void onResult(ResultBase resultBase, ConnectionBase connection) {
        if(resultBase.protocol == Cmd.CMD5){
            onCmd5Result((Cmd5Result) resultBase,(TcpConnectionY)connection);
        }else if(resultBase.protocol == Cmd.CMD4){
            OnCmd4Result((DBResult)resultBase,(TcpConnectionY)connection);
        }
    }
    /**
     * Returns the node of the default link at index 0, or null when no link is connected.
     */
    public Nodes.NodeBean getCurrentSelectedBean(){
        TcpConnectionY connection = (TcpConnectionY)getConnection(false);
        if(connection != null) {
            return (Nodes.NodeBean) connection.getContext();
        }
        return  null;
    }
    /**
     * CMD6 packets prefer the second link. With no link, the packet is only registered for
     * timeout, so when the timer fires it reaches onTimeout and the packet's notifyTimeout.
     */
    private  void sendPacket(DBPacket dbPacket,int protocol,String connectionContext) {
        TcpConnectionY connection = (TcpConnectionY) getConnection((protocol == Cmd.CMD6.getValue()));
        LogUtils.dLog(getClass().getName(),"[sendPacket] context:"+connectionContext);
        dbPacket.addParam("context",connectionContext);
        if(connection == null){
            LogUtils.eLog(getClass().getName(),"[sendPacket] no connection");
            TimeoutControlor.getInstance().add(connectionContext, dbPacket, SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketNomal), this);
        }else {
            sendPacket(connection, protocol, dbPacket,connectionContext);
        }
    }
    /**
     * Turns a String or boxed primitive into text; any other type, null included, yields null.
     */
    private String getString(Object o){
        String retVal = null;
        if(o instanceof  String){
            retVal = (String)o;
        }else if(o instanceof Integer){
            retVal = String.valueOf((int)o);
        }else if(o instanceof  Long){
            retVal = String.valueOf((long)o);
        }else if(o instanceof  Character){
            retVal = String.valueOf((char)o);
        }else if(o instanceof  Boolean){
            retVal = String.valueOf((boolean)o);
        }else if(o instanceof  Float){
            retVal = String.valueOf((float)o);
        }else if(o instanceof  Double){
            retVal = String.valueOf((double)o);
        }
        return  retVal;
    }
    /**
     * Entries whose key or value is null or empty are dropped; e.g. {a=1, b=""} adds only a.
     */
    private void fillDbPacketParams(DBPacket dbPacket,String tag,Cmd cmd,String funName,MsgType subCmd, Map<String,String> params,TimeoutInterface timeoutCallback,Object callbackData){
        dbPacket.setCmd(funName).setSubCmd(subCmd).setTag(tag).setProtocol(cmd);
        dbPacket.setTimeoutCallback(timeoutCallback,callbackData);
        if(params != null && params.size() > 0){
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                String paramKey = item.getKey();
                String paramValue = item.getValue();
                String key = getString(paramKey);
                String value = getString(paramValue);
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    dbPacket.addParam(key, value);
                }
            }
        }
    }
    /**
     * Returns false only when builder() yields null; a packet queued while no link is held still
     * counts as success.
     */
    private boolean sendDBPacket(DBPacket dbPacket,String tag,Cmd cmd,String funName,MsgType subCmd, Map params,TimeoutInterface timeoutCallback,Object callbackData){
        boolean retVal = true;
        fillDbPacketParams(dbPacket,tag,cmd,funName,subCmd,params,timeoutCallback,callbackData);
        dbPacket = (DBPacket)dbPacket.builder();
        if(dbPacket != null) {
           sendPacket(dbPacket,cmd.getValue(),dbPacket.getPacketContext());
        }else{
            retVal = false;
            LogUtils.eLog(getClass().getSimpleName(),"[sendDBPacket] packet is null! Cmd:"+cmd.getKey()+"     subCmd:"+subCmd.getKey());
        }
        return  retVal;
    }
    /**
     * CMD4 request without callback data; the Ex variant passes callbackData along with the
     * timeout callback.
     */
    public boolean sendCmd4Packet(String tag,String funName,MsgType subCmd, Map params,boolean isNeedContext,ResultInterface resultCallback,TimeoutInterface timeoutCallback){
        Cmd4Packet cmd4Packet = new Cmd4Packet(resultCallback,isNeedContext);
        return sendDBPacket(cmd4Packet,tag,Cmd.CMD4,funName,subCmd,params,timeoutCallback,null);
    }
    public boolean sendCmd4PacketEx(String tag,String funName,MsgType subCmd, Map params,boolean isNeedContext,ResultInterface resultCallback,TimeoutInterface timeoutCallback,Object callbackData){
        Cmd4Packet cmd4Packet = new Cmd4Packet(resultCallback,isNeedContext);
        return sendDBPacket(cmd4Packet,tag,Cmd.CMD4,funName,subCmd,params,timeoutCallback,callbackData);
    }
    /**
     * CMD6 carries a flag and a byte stream besides the params, and prefers the second link when
     * one exists.
     */
    public boolean sendCmd6Packet(String tag,String funName,MsgType subCmd, Map params,boolean isNeedContext,ResultInterface resultCallback,TimeoutInterface timeoutCallback,int flag,byte[] stream){
        Cmd6Packet cmd6Packet = new Cmd6Packet(resultCallback,isNeedContext);
        cmd6Packet.setFlag(flag);
        cmd6Packet.setStream(stream);
        return sendDBPacket(cmd6Packet,tag,Cmd.CMD6,funName,subCmd,params,timeoutCallback,null);
    }
    public boolean sendCmd6PacketEx(String tag,String funName,MsgType subCmd, Map params,boolean isNeedContext,ResultInterface resultCallback,TimeoutInterface timeoutCallback,Object callbackData,int flag,byte[] stream){
        Cmd6Packet cmd6Packet = new Cmd6Packet(resultCallback,isNeedContext);
        cmd6Packet.setFlag(flag);
        cmd6Packet.setStream(stream);
        return sendDBPacket(cmd6Packet,tag,Cmd.CMD6,funName,subCmd,params,timeoutCallback,callbackData);
    }
    /**
     * While not logged in and a saved login mode other than NO_LOGIN exists, it tries an automatic
     * login and re-arms itself every 5 seconds until the saved login flag is set.
     */
    protected  void onFirstLogin(){
        if(!LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.IS_LOGIN)) {
            AppControl.LoginMode loginMode = AppControl.LoginMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE));
            if (loginMode != AppControl.LoginMode.NO_LOGIN) {
                LoginHandler.loginByAuto(getClass().getSimpleName(), false);
                addFirstLoginTimer(5000);
            }
        }
    }

    /**
     * Reads order_id from the stored purchase JSON and asks for verification only when it is
     * non-empty.
     */
    private void purchaseVerify() {
        String productData = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA);
        if(productData == null){
            return;
        }
        String order_id = GsonUtil.getInstance().getJsonChile(productData,"order_id");
        if(!TextUtils.isEmpty(order_id)){
            WebViewModel.requestToVerify("Billing", CmdServer.USER_PAY_VERIFY,order_id,productData,false);
        }
    }

    /**
     * Keys are matched by the class-name-plus-suffix prefix. The link test runs only while that
     * link is still held. Any unmatched key is a packet timeout, handled with the link recorded
     * when the packet was sent.
     */
    @Override
    public void onTimeout(String key, Object userData) {
        if(key.startsWith(getClass().getName()+FIRST_LOGIN_KEY)){
            onFirstLogin();
        }else if(key.startsWith(getClass().getName()+IN_APP_PURCHASE_VERIFY)){
           purchaseVerify();
        }else if(key.startsWith(getClass().getName()+TEST_CONNECTION_KEY)){
            TcpConnectionY connection = (TcpConnectionY)userData;
            if(connectionExist(connection)) {
                LogUtils.dLog(getClass().getName(), "[TEST_CONNECTION_KEY]: ip:" + connection.getHost() + "   port:" + connection.getPort() + "   id:" + connection.getConnectId());
                speedTestConnection((TcpConnectionY) userData);
            }
        }else {
            DBPacket dbPacket = (DBPacket) userData;
            onSendTimeout(dbPacket.getSendedConnection(),dbPacket);
        }
    }
}
