/*
 * Opens TCP connections to VPN nodes as one step of a chain. onNextStep queues connection
 * requests, and a worker thread started by the constructor takes each one. The worker registers a
 * new TcpConnectionY as connecting with the connection manager, the tracker and the destination's
 * common data, then starts the connect. Results come back through onConnectionEvent. Success
 * re-registers the connection as connected and passes it to m_nextStep, while failure, timeout and
 * server close record a status and close it through onConnectionClose. onStop stops the next step
 * first, then interrupts the worker.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.NetworkFramework.ConnectionEvent;
import com.nortenex.jsq.NetworkFramework.ConnectionInterface;
import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.PacketManager.VpnPacket;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.Nodes;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 连接服务器的连接体
 */
public class ConnectNodeStep extends VpnStepBase implements ConnectionInterface,VpnStepInterface,Runnable {
    /**
     * The dialled node and the final destination are kept apart: the connection goes to
     * m_connectNode, while the context and common data come from m_destNode.
     */
    public static class ConnectStepParam{
        Nodes.NodeBean m_destNode;  //最终到达的节点
        Nodes.NodeBean m_connectNode; //本次连接的节点

        public ConnectStepParam(Nodes.NodeBean destNode,Nodes.NodeBean connection)
        {
            m_destNode = destNode;
            m_connectNode = connection;
        }
    }
    //待准备连接
    protected LinkedBlockingQueue<ConnectStepParam> m_waitingConnectList = new LinkedBlockingQueue<ConnectStepParam>();

    protected Thread m_connectThread;
    public ConnectNodeStep()
    {
        // The worker starts at construction; the queue field is already set by then because field
        // initializers run before the constructor body.
        m_connectThread = new Thread(this);
        m_connectThread.start();
    }


    //网络事件
    @Override
    public void onConnectionEvent(ConnectionEvent event, ConnectionBase connection, Object param) {
        // Every connection is cast to TcpConnectionY, so an event from another ConnectionBase type
        // would throw ClassCastException. Events outside the five cases are ignored.
        LogUtils.eLog(this.getClass().getName(),"[onConnectionEvent] evnet:" + String.valueOf(event) + "  id:" + ((TcpConnectionY)connection).getConnectId());
        TcpConnectionY  con = (TcpConnectionY)connection;
        switch (event)
        {
            case CE_SEND_TIMEOUT:
                onSendTimeout(con, (VpnPacket)param);
                break;
            case CE_CONNECT_FAIL:   //连接失败
                onConnectFailed(con,param);
                break;
            case CE_CONNECT_SUCCESS:
                onConnectSuccess(con,param);
                break;
            case CE_CONNECT_TIMEOUT:  //超时事件
                onConnectTimeout(con,param);
                break;
            case CE_CLOSE:
                onClosed(con);
                break;
        }
    }



    /**
     * 连接出错,关闭连接
     * @param conn
     */
    protected void onConnectError(TcpConnectionY conn)
    {
        LogUtils.fLog("vpn_log", this.getClass().getSimpleName(), "[onConnectError]: id:" + conn.getConnectId(), true);
        onConnectionClose(conn,true, "连接失败!请重试", VpnStepNotifyEvent.CONNECT_FAILED);
    }

    /**
     * 连接超时
     * @param connection
     * @param param
     */
    protected  void onConnectTimeout(TcpConnectionY connection, Object param)
    {
        //添加日志
        LogUtils.fLog("vpn_log", this.getClass().getSimpleName(), "[onConnectTimeout]: id:" + connection.getConnectId(), true);
        // A connection the manager no longer holds gets only a log line, with no status change and
        // no close.
        if ( m_connectionManager.connectionExist(connection))
        {
            m_config.m_trackContext.setConnectionStatus(connection.getConnectId(), TrackContext.ConnectionStatus.CS_CONNECT_TIMEOUT);
            onConnectError(connection);
        }
        else
            LogUtils.eLog(this.getClass().getName(),"[onConnectTimeout]: id:" + connection.getConnectId() + " not exist!");
    }

    /*
    连接成功
     */
    protected void onConnectSuccess(TcpConnectionY connection,Object param)
    {
        // Added again under Step_Connected after being added as Step_Connecting when the connect
        // was started.
        m_connectionManager.addConnection(connection, VpnStep.Step_Connected);
        m_config.m_trackContext.setConnectionStatus(connection.getConnectId(), TrackContext.ConnectionStatus.CS_CONNECTED);
        //进入下一步准备
        m_nextStep.onNextStep(connection);

    }

    /**
     * 连接失败
     * @param connection
     * @param param
     */
    protected void onConnectFailed(TcpConnectionY connection,Object param)
    {
        //添加日志
        LogUtils.fLog("vpn_log", this.getClass().getSimpleName(), "[onConnectFailed]: id:" + connection.getConnectId(), true);
        m_config.m_trackContext.setConnectionStatus(connection.getConnectId(), TrackContext.ConnectionStatus.CS_CONNECT_FAIL);
        onConnectError(connection);
    }

    protected void onSendTimeout(TcpConnectionY conn, VpnPacket packet)
    {

    }


    @Override
    public void onNextStep(Object param) {
        // Requests arriving after stop are dropped, and any param that is not a ConnectStepParam
        // is ignored.
        if ( isStop())
            return;
        if ( param instanceof  ConnectStepParam)
        {
            ConnectStepParam cParam = (ConnectStepParam)param;
            m_waitingConnectList.offer(cParam);
        }
    }

    /**
     *    通知下一个步骤停止，并结束连接线程
     */
    @Override
    public void onStop() {
        LogUtils.eLog(this.getClass().getName(),"[onStop]");
        //通知下一个步骤停止
        this.m_nextStep.onStop();
        // The null check keeps a second onStop from touching the thread again, though the next
        // step is told to stop each time.
        if ( m_connectThread != null)
        {
            m_connectThread.interrupt();
            m_connectThread = null;
        }
        LogUtils.eLog(this.getClass().getName(),"[onStop] 2");

    }


    protected void onClosed(TcpConnectionY conn)
    {
        m_config.m_trackContext.setConnectionStatus(conn.getConnectId(), TrackContext.ConnectionStatus.CS_CLOSE_FROM_SERVER);
        onConnectionClose(conn,true,"", VpnStepNotifyEvent.NOT_CONNECTION);
    }

    @Override
    public void run() {
        LogUtils.eLog(this.getClass().getName(),"[Thread] START  thread id:" + Thread.currentThread().getId());
        ConnectStepParam param = null;
        // The loop ends only when take throws InterruptedException. An interrupt that lands while
        // a connect is running leaves the interrupt flag set, so the next take throws at once.
        while (true)
        {
            try {
                 param = (ConnectStepParam)m_waitingConnectList.take();

                 LogUtils.dLog(this.getClass().getName(),"[run] ip:" + param.m_connectNode.getIp() + "  dest_ip:" + param.m_destNode.getIp());
                 TcpConnectionY connection = new TcpConnectionY(this);
                 LogUtils.fLog("vpn_log", this.getClass().getSimpleName(), "[conNode] ip:" + param.m_connectNode.getIp() + " name:" + param.m_connectNode.getName() + "  [destNode] ip:" + param.m_destNode.getIp() + "  name:" + param.m_destNode.getName() + " [id]:" + connection.getConnectId(), true);
                 //******** 设置后面几个步骤要用到的context
                 VpnConectionContext context = new VpnConectionContext(param.m_destNode,m_nodeCommomDataManager.getDestNodeData(param.m_destNode.getIp(),param.m_destNode.getPort()));
                 // Registered before connecting so that events raised during the connect find the
                 // connection in the manager and the tracker.
                 m_connectionManager.addConnection(connection, VpnStep.Step_Connecting);
                 m_config.m_trackContext.newConnection(connection.getConnectId(),param.m_connectNode,param.m_destNode);
                 context.m_nodeCommomconfig.addConnection(connection);


                try {
                    // A non-numeric port makes parseInt throw; the catch below handles that like
                    // any other connect exception.
                    connection.connect(param.m_connectNode.getIp(), Integer.parseInt(param.m_connectNode.getPort()),context);
                }
                catch (Exception e)
                {
                    // Records CS_CONNECT_FAIL and closes the connection with the CONNECT_FAILED
                    // event.
                    onConnectFailed(connection,context);
                }
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        LogUtils.eLog(this.getClass().getName(),"[run] thread exit");
        LogUtils.eLog(this.getClass().getName(),"[Thread] END  thread id:" + Thread.currentThread().getId());

    }
}
