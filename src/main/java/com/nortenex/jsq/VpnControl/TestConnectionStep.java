/*
 * Runs a DNS-based health test on VPN tunnel connections and, once one passes, relays packets
 * between the local VPN interface and a chosen connection. A read thread fills pooled buffers from
 * MyVpnService and queues the valid packets. A send thread drains that queue into the connection
 * picked by ChooseConnectionV1, and starts a test round over the ready connections about every
 * three seconds. Replies come through onVpnRespone: a test DNS answer marks the connection
 * Step_Tested, and other data is written back to the interface. Named TimeoutControlor timers
 * drive test timeouts, round pacing, connection filtering and link-quality messages, all handled
 * in onTimeout.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NativeProtocol.DnsProtocol;
import com.nortenex.jsq.NativeProtocol.ProtocolUtils;
import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.PoolManager.PoolManager;
import com.nortenex.jsq.PoolManager.PoolManagerInterface;
import com.nortenex.jsq.R;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.UnPacketInfo;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.tcp.util.CommonMethods;
import com.nortenex.jsq.utils.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TestConnectionStep extends VpnStepBase implements
        VpnStepInterface,Runnable,
        PoolManagerInterface, TimeoutInterface,VpnDataInterface {


    /**
     * Gates test rounds: the send thread flips it to true when it starts a round, and the
     * CONNECTION_TEST timer sets it back to false three seconds later, so at most one round starts
     * per timer period.
     */
    protected AtomicBoolean m_tested = new AtomicBoolean(false);
    protected Thread m_sendThread;
    protected Thread m_readThread;
    protected PoolManager m_memoryPool;
    protected List<TcpConnectionY> m_testConnections;
    /**
     * Bounded at 5000 items; the read thread blocks in putLast when it is full, which holds back
     * reading from the interface until the send thread drains it.
     */
    protected LinkedBlockingDeque<PoolItem> m_sendQueue;

    protected ChooseConnectionInterface m_chooseConnection;

    /**
     * Lets the anonymous send-thread Runnable register this step with TimeoutControlor, since
     * "this" inside that Runnable is the Runnable itself.
     */
    protected TestConnectionStep m_self;

    /**
     * Timer names are prefixed with the class name when registered, and onTimeout matches them the
     * same way; the DNS-test name also carries ":" plus the connection id.
     */
    private static final String TIMER_FILTER_CONNECTIONS = "FILTER_CONNECTIONS";
    private static final String TIMER_START_VPN = "START_VPN";
    private static final String TIMER_CONNECTION_DNS_TESTED = "CONNECTION_DNS_TESTED";
    private static final String TIMER_CONNECTION_TEST = "CONNECTION_TEST";
    private static final String TIMER_CHECK_NETWORK_STATUE = "TIMER_CHECK_NETWORK_STATUE";

    /**
     * One packet buffer from m_memoryPool, built by createInstance with 2048 bytes. Ownership
     * passes from the read thread to the queue and then to the send thread, which returns it to
     * the pool.
     */
    protected class PoolItem{
        protected int m_bufSize;
        protected byte[] m_buf;
        protected int m_dataSize;
        /**
         * Set when the packet is read; the send thread drops items older than 500 ms instead of
         * forwarding them.
         */
        protected long m_readTime;

        PoolItem(int bufSize){
            m_bufSize = bufSize;
            m_buf = new byte[m_bufSize];
            m_dataSize = 0;
        }
    }

    /**
     * Sends one DNS query through the connection for each configured test DNS server, all asking
     * for the test domain. Each query id is recorded in the test context so that isTestData can
     * match replies. The test either ends in onVpnData when an answer for the test domain arrives,
     * or in onTestTimeout after 3000 ms.
     */
    protected void testConnection(TcpConnectionY connnection){
        VpnConectionContext ctx = (VpnConectionContext) connnection.getContext();
        ctx.m_testContext.init();
        for (String dns : m_config.m_chooseConfig.testDomainConfig.dns){
            // Math.random()*100000 lies in [0,100000), and the modulo brings it into [0,65535).
            // For example, 70000.5 % 65535 = 4465.5, which becomes 4465; a value such as 40000
            // wraps to -25536 when cast to short.
            short uid = (short) ( Math.random()* 100000 % 0xffff);
            ctx.m_testContext.addDnsId(uid);

            // The source address is the VPN service address of this node and the source port is
            // the connection's own port, so the answer is routed back to this connection.
            byte[] data = ProtocolUtils.buildDnsRequestPackage(m_config.m_chooseConfig.testDomainConfig.domain,
                    ctx.m_nodeCommomconfig.m_vpnServiceConfig.getIp(), (short)connnection.getSrcPort(), dns, uid);
            // Type 6 is the same packet type that onVpnRespone routes to onVpnData, so replies
            // come back through the normal data path.
            connnection.putVpnData((byte) 6, data, data.length, 0);
        }

        // Test state, the 3000 ms DNS timer and the Step_Testing mark are set before the send, so
        // a reply that arrives fast is taken as the test's; a failed send is judged by the timer
        // like a lost reply.
        ctx.m_testContext.onStartTest();
        TimeoutControlor.getInstance().add(getClass().getName()+TIMER_CONNECTION_DNS_TESTED + ":" + connnection.getConnectionId(), connnection,3000, this);
        m_connectionManager.addConnection(connnection, VpnStep.Step_Testing);
        if(connnection.sendVpn()){
            LogUtils.dLog("testConnection","[testConnection] id:"+ connnection.getConnectId() +"  ip:"+connnection.getHost() + "  dest ip:" + ctx.m_destNode.getIp()
                 + "  sended:" + connnection.getSended() + "   reviced:" + connnection.getReviced() );
            LogUtils.fLog("vpn_log", getClass().getSimpleName(),"[testConnection] id:"+ connnection.getConnectId() +"  ip:"+connnection.getHost() + "  dest ip:" + ctx.m_destNode.getIp(), true);
        }
    }

    /**
     * Reached through onNextStep(null). It builds the pool, the chooser, the queue and both
     * threads, and arms the one-second link-status timer.
     */
    protected void init(){
        LogUtils.eLog(getClass().getName(),"[init]");
        m_self = this;
        // Passes this step as the pool's factory, so items come from createInstance.
        m_memoryPool = new PoolManager(this, 500, 50);
        m_chooseConnection = new ChooseConnectionV1(m_connectionManager);

        m_sendQueue = new LinkedBlockingDeque<>(5000);
        m_testConnections = new LinkedList<>();

        startSendThread();
        m_readThread = new Thread(this);
        m_readThread.start();
        // Clears the shared TcpStreamAnalysis state so this session starts without leftovers from
        // an earlier run.
        TcpStreamAnalysis.getInstance().release();

        TimeoutControlor.getInstance().add(getClass().getName()+TIMER_CHECK_NETWORK_STATUE, this,1000, this);
    }

    /**
     * Removes only the step-wide timers; per-connection DNS-test timers are keyed with a
     * connection id and are not removed here. Interrupting the threads makes their blocking queue
     * calls throw, which ends both loops.
     */
    protected void release(){
        LogUtils.eLog(getClass().getName(),"[release]");
        TimeoutControlor.getInstance().getAndDelelet(getClass().getName()+TIMER_CONNECTION_TEST);
        TimeoutControlor.getInstance().getAndDelelet(getClass().getName()+TIMER_START_VPN);
        TimeoutControlor.getInstance().getAndDelelet(getClass().getName()+TIMER_FILTER_CONNECTIONS);
        TimeoutControlor.getInstance().getAndDelelet(getClass().getName()+TIMER_CHECK_NETWORK_STATUE);

        if(m_readThread != null){
            m_readThread.interrupt();
        }
        if(m_sendThread != null){
            m_sendThread.interrupt();
        }
    }

    /**
     * Called on the send thread once per test round. A ready connection is retested only when no
     * test is running and its last test started more than 60 s ago. Because rounds come about
     * every 3 s, each connection is retested at most about once a minute.
     */
    protected void sendTest(){
        m_testConnections.clear();
        m_connectionManager.getReadyConnections(m_testConnections);

        long nowTime = System.currentTimeMillis();
        for (TcpConnectionY connection : m_testConnections){
            if(connection == null){
                continue;
            }
            VpnConectionContext context = (VpnConectionContext) connection.getContext();
            if(context.m_testContext.isTesting() == false &&
            (nowTime -context.m_testContext.getStartTestTime()) > 60*1000){

                // connections that already carry traffic need no DNS test
                if(connection.getReviced() > 100 ||
                        connection.getSended() > 100){

                    LogUtils.dLog("testConnection","[sendTest] connection pass! id:"+ connection.getConnectId() +"  ip:"+connection.getHost() + "  dest ip:" + context.m_destNode.getIp()
                            + "  sended:" + connection.getSended() + "   reviced:" + connection.getReviced());
                    continue;
                }

                testConnection(connection);
            }
        }
    }

    /**
     * Sends a type 5 "logout" packet on every ready connection and flushes each one at once. Type
     * 5 is also the type onVpnRespone treats as a server logout.
     */
    protected void sendLogout(){
        m_testConnections.clear();
        m_connectionManager.getReadyConnections(m_testConnections);

        for (TcpConnectionY connection : m_testConnections){

            connection.putVpnData((byte) 5, "logout".getBytes(), "logout".getBytes().length, -1);
            connection.sendVpn();
            LogUtils.eLog(getClass().getName(), "[sendLogout]:  ip:" + connection.getHost() + "  id:" + connection.getConnectId());
        }
    }

    /**
     * Outbound loop: it picks a connection for up to 5 s, waits up to 2 s for the first queued
     * packet, then drains whatever else is queued without waiting. All drained packets go out as
     * one flush; an InterruptedException from any wait ends the thread.
     */
    protected void startSendThread(){
        m_sendThread = new Thread(new Runnable() {
            @Override
            public void run() {

                LogUtils.eLog(getClass().getName(),"[Thread] START  thread id:" + Thread.currentThread().getId());

                while (true){
                    try {
                        PoolItem item;

                        // Only the thread that wins the compare-and-set runs the round; the timer
                        // armed below reopens the gate after 3000 ms.
                        if(m_tested.compareAndSet(false, true)){
                            sendTest();
                            TimeoutControlor.getInstance().add(m_self.getClass().getName()+TIMER_CONNECTION_TEST, m_self,3000, m_self);
                            checkPackageExpired();
                        }

                        // Returns null when no usable connection appears within 5000 ms; the loop
                        // then retries, so test rounds still run while no connection is usable.
                        TcpConnectionY connection = m_chooseConnection.getTcpConnection(5000);
                        if(connection == null){
                            continue;
                        }

                        VpnConectionContext context = (VpnConectionContext) connection.getContext();

                        // A short 5 ms pause gives a busy connection time to clear before more
                        // data is packed into it.
                        if(connection.isBusy()){
                            synchronized (m_sendThread){
                                m_sendThread.wait(5);
                            }
                        }

                        boolean m_isNeedSend = false;
                        int ip = context.m_nodeCommomconfig.m_vpnServiceConfig.getDigitalIp();
                        item = m_sendQueue.poll(2000, TimeUnit.MILLISECONDS);
                        long nowtime = System.currentTimeMillis();
                        while (item != null){
                            // Example: a packet read at t=1000 and drained at t=1600 is 600 ms
                            // old, so it is logged and released without being sent.
                            if(nowtime - item.m_readTime < 500){

                                // Bytes 12 to 15 of an IPv4 header hold the source address. When
                                // they differ from this node's VPN address, the header is
                                // rewritten so the server sees the address it assigned.
                                if(CommonMethods.readNumber(item.m_buf, 12, 4) != ip)
                                {
                                    ProtocolUtils.modifySrcIpWithIPV4(item.m_buf, 0, item.m_dataSize, ip);
                                }

                                int size = connection.putVpnData((byte) 6, item.m_buf, item.m_dataSize,context.m_nodeCommomconfig.m_vpnServiceConfig.getPackageIndex());
                                // When the connection's pending data passes 40960 bytes, the
                                // current item is released and the drain stops. Items still queued
                                // wait for the next pass, and the break skips the second release
                                // below.
                                if(size > 40960){
                                    m_memoryPool.releasePoolItem(item);
                                    m_isNeedSend = true;
                                    break;
                                }
                                m_isNeedSend = true;
                            }else{
                                LogUtils.eLog(getClass().getName(), "[run] invater time:"+ (nowtime - item.m_readTime) );
                            }
                            m_memoryPool.releasePoolItem(item);
                            item = m_sendQueue.poll(0, TimeUnit.MILLISECONDS);
                        }
                        // Flushes only when at least one packet was added; stale-only batches send
                        // nothing.
                        if(m_isNeedSend){
                            connection.sendVpn();
                        }

                    }catch (java.lang.InterruptedException e){
                        LogUtils.eLog(getClass().getName(), "[run] thread exit!");
                        break;
                    }
                }
                LogUtils.eLog(getClass().getName(),"[Thread] END  thread id:" + Thread.currentThread().getId());
            }
        });
        m_sendThread.start();
    }

    /**
     * A null argument starts the step through init. A connection argument comes from the previous
     * step: it is switched to VPN mode, given this step as its response callback, and tested at
     * once.
     */
    @Override
    public void onNextStep(Object object) {
        if (isStop()){
            return;
        }

        if(object != null){

            TcpConnectionY tcpConnection = (TcpConnectionY)object;
            VpnConectionContext context = (VpnConectionContext) tcpConnection.getContext();
            LogUtils.eLog(getClass().getName(),"[onNextStep] ip:"+tcpConnection.getHost() +"   dest_ip:" + context.m_destNode.getIp());
            tcpConnection.setVpnResponeCallback(this);
            tcpConnection.switchConnectionToVpn();
            testConnection(tcpConnection);

            // While the VPN is still starting, the connections are filtered 5 s after each
            // hand-over; see TIMER_FILTER_CONNECTIONS in onTimeout.
            if(m_config.m_optStep == VpnOptStep.VOS_STARTING){
                TimeoutControlor.getInstance().add(getClass().getName()+TIMER_FILTER_CONNECTIONS, this, 5000, this);
            }
        }else{
            init();
        }
    }

    /**
     * Stops the following step before releasing this one's timers and threads.
     */
    @Override
    public void onStop() {
        LogUtils.eLog(getClass().getName(), "[onStop]");
        m_nextStep.onStop();
        release();
        LogUtils.eLog(getClass().getName(), "[onStop] 2");
    }

    /**
     * Inbound loop from the VPN interface. Each read fills a pooled item. Valid packets are queued
     * for the send thread; every other item is returned to the pool at once.
     */
    @Override
    public void run() {
        LogUtils.eLog(getClass().getName(),"[Thread] START  thread id:" + Thread.currentThread().getId());

        try{
            MyVpnService myVpnService = MyVpnService.getInstance();
            boolean isClosed = false;
            do {
                //读数据
                PoolItem item = (PoolItem) m_memoryPool.getPoolItem();
                item.m_dataSize = myVpnService.read(item.m_buf);
                item.m_readTime = System.currentTimeMillis();

                boolean ret = true;
                if(item.m_dataSize > 0){

                    // Packets that fail the protocol check are dropped here and never queued.
                    if(ProtocolUtils.checkProtoValid(item.m_buf)){
                        m_sendQueue.putLast(item);
                    }else{
                        ret = false;
                    }

                }else{
                    // A read of -1 ends the loop only when the service is no longer started; zero
                    // or other non-positive reads just release the item and read again.
                    if(item.m_dataSize == -1 && !MyVpnService.isStarted()){
                        isClosed = true;
                    }
                    ret = false;
                }

                if(!ret){
                    m_memoryPool.releasePoolItem(item);
                }
            } while (!isClosed);
        }catch (Exception e){
            LogUtils.dLog(getClass().getName(), "thread exit!");
        }

        LogUtils.eLog(getClass().getName(),"[Thread] END  thread id:" + Thread.currentThread().getId());
        LogUtils.eLog(getClass().getName(),
                "[run]: busy:"+ m_memoryPool.getBusyItems() + "  ready:"+ m_memoryPool.getReadyItems());
        // Runs after the loop ends, whether the interface closed or an exception such as an
        // interrupt during putLast occurred.
        m_memoryPool.releasePool();
    }

    /**
     * Pool factory for PoolManager; every pooled buffer is 2048 bytes.
     */
    @Override
    public Object createInstance() {
        return new PoolItem(2048);
    }

    /**
     * Checks, once per test round, whether the user may still use the VPN type of the first
     * destination node. That type defaults to 1 when there are no nodes or the type string does
     * not parse; if access is refused, a PACKAGE_EXPIRED event is raised.
     */
    protected void checkPackageExpired(){
        int vpnType = 1;
        if(m_config.m_chooseConfig.m_destNodes.size() > 0){
            vpnType = Utils.string2Int(m_config.m_chooseConfig.m_destNodes.get(0).getType(), 1);
        }
        if(!UserInfo.getInstance().canAccess(vpnType)){
            notifyEvent(VpnStepNotifyEvent.PACKAGE_EXPIRED, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_packet_expired));
        }
    }

    /**
     * Handles a DNS test with no matching reply in 3000 ms. A ready connection keeps serving as
     * Step_Tested until its failure count reaches 3; a connection not yet ready is closed at once
     * and tracked as CS_DNS_TEST_TIMEOUT.
     */
    protected void onTestTimeout(TcpConnectionY tcpConnection){
        VpnConectionContext ctx = (VpnConectionContext) tcpConnection.getContext();
        LogUtils.eLog(getClass().getName(),"[onTestTimeout]  id:" + tcpConnection.getConnectionId() + "  ip:"+tcpConnection.getHost() + "  dest ip:" + ctx.m_destNode.getIp());

        boolean needClose =false;
        if(m_connectionManager.isReay(tcpConnection)){
            ctx.m_testContext.onTimeoutTest();
            if(ctx.m_testContext.getTestFailedCount() < 3){
                m_connectionManager.addConnection(tcpConnection, VpnStep.Step_Tested);
            }else{
                needClose = true;
            }

            LogUtils.eLog(getClass().getName(),"[onTestTimeout] ip:"+tcpConnection.getHost());
        }else{
            needClose = true;
            m_config.m_trackContext.setConnectionStatus(tcpConnection.getConnectId(), TrackContext.ConnectionStatus.CS_DNS_TEST_TIMEOUT);
        }

        if(needClose == true){
            LogUtils.eLog(getClass().getName(),"[onTestTimeout]  id:"+ tcpConnection.getConnectionId() +"  host:"+tcpConnection.getHost() + "   dest_host:" + ctx.m_destNode.getIp());
            LogUtils.fLog("vpn_log", getClass().getSimpleName(),"[onTestTimeout]  id:"+ tcpConnection.getConnectionId() +"  host:"+tcpConnection.getHost() + "   dest_host:" + ctx.m_destNode.getIp(), true);
            onConnectionClose(tcpConnection, false, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_node_test_fail), VpnStepNotifyEvent.TEST_FAILED);
        }
    }

    /**
     * Single dispatcher for every timer this step registers; param is a connection only for the
     * per-connection DNS-test timer, so tcpConnection stays null for the others.
     */
    @Override
    public void onTimeout(String name, Object param) {

        TcpConnectionY tcpConnection = null;
        if(param instanceof TcpConnectionY)
            tcpConnection = (TcpConnectionY) param;

        // Uses startsWith because the registered name ends with ":" plus the connection id.
        if (name.startsWith(getClass().getName()+TIMER_CONNECTION_DNS_TESTED)){

            VpnStep state = m_connectionManager.getConnectionStep(tcpConnection);
            // A reply that arrived in time has already moved the connection to Step_Tested, so the
            // timeout is ignored.
            if(state == VpnStep.Step_Testing){
                onTestTimeout(tcpConnection);
            }

        }else if(name.equals(getClass().getName()+TIMER_START_VPN)){

            if (!MyVpnService.isStarted()) {
                m_nextStep.onNextStep(tcpConnection);
            }

        }else if(name.equals(getClass().getName()+TIMER_CONNECTION_TEST) ){

            // Reopens the gate so the send thread's next pass starts a new test round.
            m_tested.set(false);

        }else if(name.equals(getClass().getName()+TIMER_FILTER_CONNECTIONS)){

            // Closes each connection the manager returns for Step_Tested with TEST_FAILED, then
            // lets the manager apply its retention rule.
            List<TcpConnectionY> connections = m_connectionManager.getLessConnections(VpnStep.Step_Tested);
            for (TcpConnectionY connectionY : connections){
                onConnectionClose(connectionY, false, "", VpnStepNotifyEvent.TEST_FAILED);
            }
            if(!connections.isEmpty() && m_connectionManager.getConnections() == 0){
                LogUtils.eLog(getClass().getName(), "[TIMER_FILTER_CONNECTIONS]");
            }
            connections.clear();
            m_connectionManager.checkRetainConfig();

        }else if(name.equals(getClass().getName()+TIMER_CHECK_NETWORK_STATUE)){

            try {

                if (m_chooseConnection != null) {

                    // Timeout 0 asks for a connection without waiting, so this timer callback
                    // never blocks.
                    TcpConnectionY activateConnection = m_chooseConnection.getTcpConnection(0);
                    if(activateConnection != null){

                        VpnConectionContext ctx =  (VpnConectionContext)activateConnection.getContext();
                        long delay = ctx.m_testContext.getTestDelayTime();
                        String msg = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_link_status);
                        // Delay is mapped to a link rating: at most 100 ms is great, 300 good, 500
                        // general, 1000 bad, and anything above is very bad. For example, 250 ms
                        // gives "good".
                        if(delay <= 100){
                            msg += ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_link_great);
                        }else if(delay <= 300){
                            msg += ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_link_good);
                        }else if(delay <= 500){
                            msg += ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_link_general);
                        }else if(delay <= 1000){
                            msg += ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_link_bad);
                        }else{
                            msg += ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_link_very_bad);
                        }

                        notifyEvent(VpnStepNotifyEvent.NOTIFY_MSG, msg);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses the data as a DNS response and returns true if any question names the test domain. A
     * parsed response's transaction id is removed from the pending set whatever the name was;
     * unparsable data returns false.
     */
    protected boolean isTestData(VpnConectionTestContext context, byte[] data){
        boolean ret = false;
        DnsProtocol dnsProtocol = ProtocolUtils.parseDnsResponePackage(data);
        if(dnsProtocol != null){
            for (DnsProtocol.QuestionSection sec : dnsProtocol.getQuestionsSection()){
                if(sec.m_name.equals(m_config.m_chooseConfig.testDomainConfig.domain)){
                    ret = true;
                    break;
                }
            }
            context.delDnsId(dnsProtocol.getTransactionId());
        }
        return ret;
    }

    /**
     * Handles each data packet from a connection. While a test runs, an answer for the test domain
     * completes the test; everything else is passed to the interface once the service is started
     * and dropped before that.
     */
    protected void onVpnData(TcpConnectionY tcpConnection, long index, byte[] data){
        VpnConectionContext context = (VpnConectionContext) tcpConnection.getContext();

        // isTestData runs only during a test, so outside a test no DNS parsing happens and pending
        // ids are left alone.
        if(context.m_testContext.isTesting() && isTestData(context.m_testContext, data)){
            context.m_testContext.onEndTest();

            LogUtils.eLog("testConnection","[onVpnData] is test data! id:"+ tcpConnection.getConnectId() +"  ip:"+tcpConnection.getHost() + "  dest ip:" + context.m_destNode.getIp() + "  delay:" + context.m_testContext.getTestDelayTime());
            LogUtils.fLog("vpn_log", getClass().getSimpleName(),"[onVpnData] is test data! id:"+ tcpConnection.getConnectId() +"  ip:"+tcpConnection.getHost() + "  dest ip:" + context.m_destNode.getIp() + "  delay:" + context.m_testContext.getTestDelayTime(), true);
            // The delay is recorded only for a connection's first successful test, before it
            // counts as ready.
            if (m_connectionManager.isReay(tcpConnection) == false) {
                m_config.m_trackContext.setDnsDelay(tcpConnection.getConnectId(), (int)context.m_testContext.getTestDelayTime());
            }

            // Marking the connection tested here makes a later DNS-test timeout find it no longer
            // Step_Testing and do nothing.
            m_connectionManager.addConnection(tcpConnection, VpnStep.Step_Tested);

            boolean isVpnStart =MyVpnService.isStarted();
            if (!isVpnStart) {
                LogUtils.fLog("vpn_log", getClass().getSimpleName(),"[onVpnData] start vpn before", true);
                m_nextStep.onNextStep(tcpConnection);
            }else{

                LogUtils.fLog("vpn_log", getClass().getSimpleName(),"[onVpnData] vpn started", true);

                // Several connections can pass their tests at once; the lock keeps the
                // VOS_STARTING to VOS_STARED change and the VPN_STARTED event to a single time.
                synchronized (this){
                    if(m_config.m_optStep == VpnOptStep.VOS_STARTING){
                        m_config.m_optStep = VpnOptStep.VOS_STARED;
                        notifyEvent(VpnStepNotifyEvent.VPN_STARTED, "已连接");
                    }
                }
            }
        }else{

            if(MyVpnService.isStarted()){
                // Bytes 16 to 19 of an IPv4 header hold the destination, which is rewritten to the
                // local VPN interface address before the packet is written back.
                int dstIp = CommonMethods.readNumber(data, 16, 4);
                if(dstIp != MyVpnService.getVpnIntIp())
                {
                    ProtocolUtils.modifyDestIpWithIPV4(data, 0, data.length, MyVpnService.getVpnIntIp());
                }

                MyVpnService.getInstance().write(data);
            }

        }
    }

    /**
     * Routes a response by type: 6 is data, -1 closes the connection, 4 reports an expired session
     * and 5 a server logout. Returning false for -1, 4 and 5 tells the caller to stop handling
     * this connection's responses; other types return true.
     */
    @Override
    public boolean onVpnRespone(TcpConnectionY connection, UnPacketInfo info) {

        boolean ret = true;
        switch (info.getType()){
            case 6:{
                onVpnData(connection, info.getSecParam(), info.getData());
            }break;
            // Closes with NOT_CONNECTION and the first flag set to true, unlike the test-failure
            // closes, which pass false.
            case -1:{
                LogUtils.eLog(getClass().getName(), "[onVpnRespone] id:"+ connection.getConnectId() +"  ip:" + connection.getHost());
                LogUtils.fLog("vpn_log", getClass().getSimpleName(),"[onVpnRespone] id:"+ connection.getConnectId() +"  ip:" + connection.getHost(), true);
                onConnectionClose(connection,true, null, VpnStepNotifyEvent.NOT_CONNECTION);
                ret = false;
            }break;
            case 4:{
                notifyEvent(VpnStepNotifyEvent.SERVER_SESSION_FAIL, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_session_expired));
                LogUtils.fLog("vpn_log", getClass().getSimpleName(),
                        "[onVpnRespone] id:"+ connection.getConnectId() +"  ip:" + connection.getHost() + " seesion 失效", true);
                ret = false;
            }break;
            case 5:{
                LogUtils.fLog("vpn_log", getClass().getSimpleName(),
                        "[onVpnRespone] id:"+ connection.getConnectId() +"  ip:" + connection.getHost() + " 退出登录", true);
                notifyEvent(VpnStepNotifyEvent.SERVER_LOGOUT, null);
                ret = false;
            }break;
            default:break;
        }

        return ret;
    }

}
