/*
 * Tracks each TCP connection's progress through the VPN steps and keeps a ready list of tested
 * connections, ordered by how quickly their last step finished. addConnection is called as a
 * connection passes each step. Start steps stamp m_startTime, end steps stamp m_endTime, and
 * Step_Tested moves the context into m_readyList by elapsed time. reSort and checkRetainConfig
 * then reorder that list by node load and trim it, handing each dropped connection to its node
 * config or closing it. Mutators share the object monitor, while getReadyConnectionWithFast waits
 * on m_takeLock, which addConnectionToReadyList also takes so its signal can wake that waiter.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.common.AccelerateMode;
import com.nortenex.jsq.common.ChooseConfig;
import com.nortenex.jsq.data.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class VpnConnectionManager {
    public VpnConnectionManager(ChooseConfig config,TrackContext trackContext) {
        m_config = config;
        m_trackContext = trackContext;
    }

    /**
     * Hands every tracked connection to its node config first; only when onConnectionDisconnect
     * returns false does this mark the stop status and close the connection itself. Connections
     * lacking a context or node config are dropped from tracking without being closed. init runs
     * this same teardown, so it can be called on a used manager to start empty.
     */
    public synchronized void release() {
        for(Map.Entry<TcpConnectionY,ConnectionContext> entry : m_stepConnections.entrySet()){
            VpnConectionContext context = (VpnConectionContext)entry.getKey().getContext();
            if(context != null && context.m_nodeCommomconfig != null) {
                if(!context.m_nodeCommomconfig.onConnectionDisconnect(entry.getKey(),false)){
                    m_trackContext.setConnectionStatus(entry.getKey().getConnectId(), TrackContext.ConnectionStatus.CS_CLOSE_WITH_STOP_VPN);
                    entry.getKey().close();
                }
            }
        }

        m_stepConnections.clear();
        m_readyList.clear();
    }

    public synchronized void init(){
        release();
    }

    /**
     * Only ready entries whose test span (m_testEnd - m_testStart) is under 1000 are considered;
     * slower ones keep their relative place behind whatever is moved forward. Entries with load
     * below 80 go to readyList1 in ready-list order, and the rest go to readyList2 by rising load.
     * Loads go through Integer.parseInt, so a non-numeric load throws NumberFormatException out of
     * the method.
     */
    protected synchronized void reSortDestNode() {
        LinkedList<ConnectionContext> readyList1 = new LinkedList<>();
        LinkedList<ConnectionContext> readyList2 = new LinkedList<>();
        for (ConnectionContext context : m_readyList) {
            if (context.m_connection == null)
                continue;

            VpnConectionContext nodeContext = (VpnConectionContext)context.m_connection.getContext();
            if(nodeContext == null)
                continue;

            LogUtils.dLog(this.getClass().getName(), "[reSortDestNode] speed_time:"+(nodeContext.m_testContext.m_testEnd-nodeContext.m_testContext.m_testStart)+"   load:"
                    +nodeContext.m_destNode.getLoad_add()+"  name:"+ nodeContext.m_destNode.getName() +"   id:"+context.m_connection.getConnectId());

            if(nodeContext.m_testContext.m_testEnd-nodeContext.m_testContext.m_testStart<1000){
                if(Integer.parseInt(nodeContext.m_destNode.getLoad_add())<80){
                    readyList1.add(context);
                }else{
                    if(readyList2.isEmpty()){
                        readyList2.addFirst(context);
                    }else{
                        // Insertion by load: a new entry goes before the first entry with a
                        // strictly higher load, so equal loads keep arrival order. Example: loads
                        // 85, 90 plus a new 88 give 85, 88, 90.
                        int lst = Integer.parseInt(((VpnConectionContext) readyList2.getLast().m_connection.getContext()).m_destNode.getLoad_add());
                        int cur = Integer.parseInt(nodeContext.m_destNode.getLoad_add());
                        if(lst>cur) {
                            int i=0;
                            for (ConnectionContext ctx : readyList2) {
                                int dest = Integer.parseInt(((VpnConectionContext) ctx.m_connection.getContext()).m_destNode.getLoad_add());
                                if (dest > cur) {
                                    readyList2.add(i,context);
                                    break;
                                }
                                i++;
                            }
                        }else{
                            readyList2.addLast(context);
                        }
                    }
                }
            }
        }

        LogUtils.dLog(this.getClass().getName(), "[reSortDestNode] load less than 80%  size:"
                +readyList1.size() +"    load more than 80% size:"+readyList2.size());

        // With no heavily loaded fast node nothing is reordered, even when readyList1 has entries.
        // Otherwise the light list moves to the front, or, if it is empty, the heavy list sorted
        // by load moves there instead.
        if(readyList2.isEmpty())
            return;

        if(readyList1.isEmpty()){
            readyList1 = readyList2;
        }

        // Removing and then reinserting at index 0 keeps the moved entries in their order and
        // leaves every other entry after them.
        for(ConnectionContext context:readyList1){
            m_readyList.remove(context);
        }
        m_readyList.addAll(0,readyList1);

    }

    /**
     * Load-based reordering applies only in AM_SMART mode; in other modes the list stays ordered
     * purely by elapsed time.
     */
    public synchronized void reSort() {
        if(m_config.m_mode== AccelerateMode.AM_SMART){
            reSortDestNode();
        }
    }

    /**
     * Applies two independent limits, each skipped when zero. First it keeps only connections to
     * the first retainDestNodeCnt distinct node configs met in ready-list order. Then it cuts the
     * list from the tail down to retainConnectionsCnt. A dropped connection leaves both
     * collections, is marked CS_DNS_TESTED_CLOSE, and is offered to its node config with true
     * before being closed.
     */
    public synchronized void checkRetainConfig() {
        LogUtils.eLog(this.getClass().getName(), "[checkRetainConfig]: retainDestNodeCnt:"+ m_config.retainDestNodeCnt + "    retainConnectionsCnt:"+ m_config.retainConnectionsCnt);
        if (m_config.retainDestNodeCnt != 0) {
            ArrayList<NodeCommonData> destNodes = new ArrayList<>();

            LogUtils.eLog(this.getClass().getName(), "[checkRetainConfig]: 1 readyList:"+ m_readyList.size());

            //上次没有成功连接的,视为未就绪连接
            for (Iterator it = m_readyList.iterator(); it.hasNext();) {
                ConnectionContext context = (ConnectionContext)it.next();

                // Entries with no connection yet are only taken off the ready list; they stay in
                // m_stepConnections and nothing is closed.
                if (context.m_connection == null) {
                    it.remove();
                    continue;
                }

                VpnConectionContext nodeContext = (VpnConectionContext)context.m_connection.getContext();
                // Distinctness is by equals on the node config. Example with retainDestNodeCnt 2
                // and order A1, B1, C1, A2: A1, B1 and A2 stay, and C1 is dropped.
                if (!destNodes.contains(nodeContext.m_nodeCommomconfig)) {
                    if (destNodes.size()>= m_config.retainDestNodeCnt) {
                        it.remove();
                        m_trackContext.setConnectionStatus(context.m_connection.getConnectId(), TrackContext.ConnectionStatus.CS_DNS_TESTED_CLOSE);
                        m_stepConnections.remove(context.m_connection);
                        if(!nodeContext.m_nodeCommomconfig.onConnectionDisconnect(context.m_connection,true)) {
                            context.m_connection.close();
                        }
                        continue;
                    }
                    destNodes.add(nodeContext.m_nodeCommomconfig);
                }
            }

            destNodes.clear();

            LogUtils.eLog(this.getClass().getName(), "[checkRetainConfig]: 2 readyList:"+ m_readyList.size());
        }

        if (m_config.retainConnectionsCnt != 0) {
            LogUtils.eLog(this.getClass().getName(), "[checkRetainConfig]: 3 readyList:"+ m_readyList.size());

            // Trims from the tail, so the entries that the elapsed order or reSort placed first
            // survive. Example: with 5 ready and a limit of 3, the last two go.
            while (m_readyList.size() > m_config.retainConnectionsCnt) {
                ConnectionContext context = m_readyList.pollLast();
                m_stepConnections.remove(context.m_connection);
                m_trackContext.setConnectionStatus(context.m_connection.getConnectId(), TrackContext.ConnectionStatus.CS_DNS_TESTED_CLOSE);
                VpnConectionContext nodeContext = (VpnConectionContext)context.m_connection.getContext();
                if(!nodeContext.m_nodeCommomconfig.onConnectionDisconnect(context.m_connection,true)) {
                    context.m_connection.close();
                }
            }

            LogUtils.eLog(this.getClass().getName(), "[checkRetainConfig]: 4 readyList:"+ m_readyList.size());
        }

        for(ConnectionContext context:m_readyList){
            VpnConectionContext nodeContext = (VpnConectionContext)context.m_connection.getContext();
            LogUtils.fLog("vpn_log",this.getClass().getSimpleName()+ "time:"+(nodeContext.m_testContext.m_testEnd-nodeContext.m_testContext.m_testStart)+"   load:"
                    +nodeContext.m_destNode.getLoad_add()+"  name:"+ nodeContext.m_destNode.getName() +"   id:"+context.m_connection.getConnectId());
        }

    }

    /**
     * Inserts before the first entry whose elapsed time (m_endTime - m_startTime) is strictly
     * greater, so ties go behind existing entries. A context already listed is removed first and
     * judged with a bias: the current head competes as 20 ms faster and any other entry as 30 ms
     * slower, so the head does not flip on small timing noise. Example: remaining list 100, 150
     * and a non-head re-test of 120 counts as 150, which beats neither, so it goes last.
     */
    synchronized void addConnectionToReadyList(ConnectionContext context) {
        m_takeLock.lock();
        try {
            long offsetEx = 0;
            if (m_readyList.contains(context)) {
                if(m_readyList.get(0).equals(context)) {
                    offsetEx = -20;
                }else {
                        offsetEx = 30;
                }
                m_readyList.remove(context);
            }

            boolean isInsert = false;
            for (int i = 0; i < m_readyList.size(); ++i) {
                ConnectionContext context1 = m_readyList.get(i);
                if ((context1.m_endTime - context1.m_startTime) >
                        (context.m_endTime - context.m_startTime+offsetEx) ) {
                    m_readyList.add(i, context);

                    // Logs when a re-tested entry takes over the head, or when the former head
                    // loses it.
                    if(offsetEx>0 && i == 0)
                        LogUtils.eLog("testConnection", "[addConnectionToReadyList]: 切换 1: ip:"+context.m_connection.getHost()+"   id:"+context.m_connection.getConnectId());
                    else if(offsetEx<0 && i != 0)
                        LogUtils.eLog("testConnection", "[addConnectionToReadyList]: 切换 2: ip:"+context.m_connection.getHost()+"   id:"+context.m_connection.getConnectId());

                    isInsert = true;
                    break;
                }
            }

            if (!isInsert) {
                m_readyList.addLast(context);
            }

            // Signalling only on the change from empty to one entry is enough, because a waiter
            // blocks only while the list is empty. Signal needs m_takeLock held, which is why this
            // method takes it besides the monitor.
            if (m_readyList.size()==1) {
                m_notEmpty.signal();
            }
        } finally {
            m_takeLock.unlock();
        }
    }

    /**
     * The first call for a connection only registers a context with that step; times and
     * m_connection are filled on later calls. Start steps stamp m_startTime and end steps stamp
     * m_endTime, so after Step_Tested the elapsed time is the test's duration.
     */
    public synchronized void addConnection(TcpConnectionY connection, VpnStep step) {
        ConnectionContext context = m_stepConnections.get(connection);
        if(context != null) {
            context.m_step = step;
            switch (step) {
                case Step_Connecting:
                case Step_Logining:
                case Step_Testing:
                    context.m_startTime = System.currentTimeMillis();
                    break;
                // Step_Connected has no break: it records the connection and then falls through to
                // stamp m_endTime like the other end steps.
                case Step_Connected:
                    context.m_connection = connection;
                case Step_Logined:
                case Step_Tested:
                    context.m_endTime = System.currentTimeMillis();
                    break;
            }

            if(step==VpnStep.Step_Tested)
                addConnectionToReadyList(context);
        }else {
            m_stepConnections.put(connection,new ConnectionContext(step));
        }
    }

    /**
     * Only forgets the connection; unlike release and checkRetainConfig, it neither closes it nor
     * notifies the node config. Unknown connections are ignored.
     */
    public synchronized void onDisconnect(TcpConnectionY connection) {
        ConnectionContext context = m_stepConnections.get(connection);
        LogUtils.eLog(this.getClass().getName(), "[onDisconnect] id:"+connection.getConnectionId()+"   context:"+context);
        if(context != null) {
            m_stepConnections.remove(connection);
            m_readyList.remove(context);
            return;
        }
    }

    /**
     * A connection counts as ready only while its context sits in m_readyList; an untracked one
     * yields a null context, which is not found.
     */
    public synchronized boolean isReay(TcpConnectionY connection) {
        ConnectionContext context = m_stepConnections.get(connection);
        if(connection != null) {
            return m_readyList.contains(context);
        }
        return false;
    }

    /**
     * Untracked connections report Step_Init, so callers cannot tell them apart from ones
     * registered at that step.
     */
    public synchronized VpnStep getConnectionStep(TcpConnectionY connection) {
        ConnectionContext context = m_stepConnections.get(connection);
        if(context != null) {
            return context.m_step;
        }
        return VpnStep.Step_Init;
    }

    synchronized int getConnections() {
        return m_stepConnections.size();
    }

    synchronized boolean connectionExist(TcpConnectionY connection) {
        return m_stepConnections.containsKey(connection);
    }

    /**
     * Returns the first match in ConcurrentHashMap iteration order, which is unspecified, so any
     * connection at that step may come back; returns null if none matches.
     */
    synchronized TcpConnectionY getConnection(VpnStep step) {
        for (Map.Entry<TcpConnectionY, ConnectionContext> entry : m_stepConnections.entrySet()) {
            if (entry.getValue().m_step == step) {
                return entry.getKey();
            }
        }
        return null;
    }

    synchronized List<TcpConnectionY> getConnectionsWithStep(VpnStep step) {
        List<TcpConnectionY>  connections = new LinkedList<TcpConnectionY>();

        for (Map.Entry<TcpConnectionY, ConnectionContext> entry : m_stepConnections.entrySet()) {
            if (entry.getValue().m_step == step) {
                connections.add(entry.getKey());
            }
        }

        return connections;
    }

    /**
     * Compares the steps' numeric value, so this collects every connection that has not yet
     * reached the given step.
     */
    synchronized List<TcpConnectionY> getLessConnections(VpnStep step) {
        List<TcpConnectionY>  connections = new LinkedList<TcpConnectionY>();

        for (Map.Entry<TcpConnectionY, ConnectionContext> entry : m_stepConnections.entrySet()) {
            if (entry.getValue().m_step.value < step.value) {
                connections.add(entry.getKey());
            }
        }

        return connections;
    }


    /**
     * Like getConnection, but any connection at or past the given step qualifies.
     */
    synchronized TcpConnectionY getGreatAndEqualConnection(VpnStep step) {
        for (Map.Entry<TcpConnectionY, ConnectionContext> entry : m_stepConnections.entrySet()) {
            if (entry.getValue().m_step.value >= step.value) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Lock-free on the monitor: only m_takeLock is held, so it can wait without blocking the
     * synchronized methods that fill the list. It reads m_readyList while they may change it, so
     * the first entry can be stale, or gone: then it returns null, as on a timeout.
     */
    TcpConnectionY getReadyConnectionWithFast(long timeout, TimeUnit unit) throws InterruptedException {
        // Converted once so the loop can carry the remaining budget across spurious wakeups, since
        // awaitNanos returns what is left. A zero timeout on an empty list returns null at once.
        long nanos = unit.toNanos(timeout);

        m_takeLock.lockInterruptibly();
        try {
            while (m_readyList.size() == 0) {
                if (nanos <= 0)
                    return null;

                nanos = m_notEmpty.awaitNanos(nanos);
            }

            // peekFirst leaves the entry in place, so repeated calls return the same head
            // connection. The result is null if that context has not reached Step_Connected.
            ConnectionContext connectionContext = m_readyList.peekFirst();
            return connectionContext == null ? null : connectionContext.m_connection;
        } finally {
            m_takeLock.unlock();
        }
    }

    /**
     * Appends the connections to the caller's list in ready-list order and returns 0 whatever was
     * added; the count comes from the no-argument overload.
     */
    public synchronized int getReadyConnections(List<TcpConnectionY> connections) {
        for (ConnectionContext context : m_readyList) {
            connections.add(context.m_connection);
        }

        return 0;
    }

    public synchronized int getReadyConnections() {
        return m_readyList.size();
    }

    /**
     * Per-connection state kept in m_stepConnections: the last reported step, plus the two
     * timestamps whose difference orders the ready list. m_connection stays null until
     * Step_Connected is reported.
     */
    private static class ConnectionContext {
        ConnectionContext(VpnStep step) {
            m_step = step;
            m_endTime = 0;
            m_startTime = 0;
        }

        TcpConnectionY m_connection = null;
        VpnStep m_step;
        long m_endTime;
        long m_startTime;
    }


    /**
     * Maps every tracked connection to its state. m_readyList holds a subset of these same context
     * objects, so both must be updated together when a connection is dropped.
     */
    private Map<TcpConnectionY, ConnectionContext> m_stepConnections = new ConcurrentHashMap<TcpConnectionY, ConnectionContext>();
    private LinkedList<ConnectionContext> m_readyList = new LinkedList<ConnectionContext>();
    /**
     * Guards the ready list for the waiting reader and for addConnectionToReadyList; m_notEmpty is
     * signalled when the list goes from empty to one entry.
     */
    private ReentrantLock m_takeLock = new ReentrantLock();
    private Condition m_notEmpty = m_takeLock.newCondition();

    private ChooseConfig m_config;
    private TrackContext m_trackContext;
}
