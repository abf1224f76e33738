/*
 * Measures node latency in the background. go clears the recalculation flag, takes the current
 * network state and schedules run after 2 seconds; run then reschedules itself every 10 seconds
 * and opens one TcpConnectionY per node whose stored delay is stale or marked failed. Connection
 * events drive each test: a successful connect sends a CMD5 node-info packet, each reply adds one
 * round-trip sample, and after three replies updateNodeDelay stores the minimum in
 * NodeDynamicData. When any test was started, the following run recalculates area delays and saves
 * NodeDynamicData, so results that arrived in the meantime are included.
 */
package com.nortenex.jsq.network;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.NetworkFramework.ConnectionEvent;
import com.nortenex.jsq.NetworkFramework.ConnectionInterface;
import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.NetworkMonitor.NetworkChangeNotification;
import com.nortenex.jsq.PacketManager.Cmd5Packet;
import com.nortenex.jsq.PacketManager.DBPacket;
import com.nortenex.jsq.ProtocolManager.ProtocolFactory;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo.NodeDynamicData;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.Cmd;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeedTestTask implements ConnectionInterface, Runnable, NetworkChangeNotification.NetworkChangeNotify, ResultInterface {

    private static SpeedTestTask instance = new SpeedTestTask();
    public static SpeedTestTask getInstance() {
        return instance;
    }

    /**
     * Set by run when tests were launched and consumed by the next run, which recalculates area
     * delays and saves NodeDynamicData; go resets it.
     */
    private boolean reCalcNodeDelay;
    /**
     * Last known network state, taken in go and updated by onNetworkChange; run and onTestFailed
     * use it to skip testing and recording while there is no network.
     */
    private NetworkChangeNotification.NetWorkState m_networkState;

    public void go() {
        reCalcNodeDelay = false;
        m_networkState = NetworkChangeNotification.getInstance().getCurNetworkState();
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 2, TimeUnit.SECONDS);
    }

    /**
     * Stores the best sample for the context's node together with the current time. getMinDelay
     * gives -1 when no valid sample was taken, and delay_add is added only to a positive value, so
     * a node with no samples stays at -1 with its ping flag false. Example: samples 120, 95 and
     * 110 with delay_add "20" give 95 + 20 = 115.
     */
    private void updateNodeDelay(SpeedTestContext context) {
        int nodeId = Integer.parseInt(context.node.getId().trim());
        int ping = context.getMinDelay();
        if (ping > 0) {
            ping += Integer.parseInt(context.node.getDelay_add().trim());
        }
        NodeDynamicData.getInstance().setNodeDelay(nodeId, ping, System.currentTimeMillis());
        NodeDynamicData.getInstance().setPingDelayFlag(nodeId, ping > 0);

    }

    /**
     * Serializes the packet for cmd, stamps its send time, registers it with TimeoutControlor
     * under the speed-test socket timeout and then sends the bytes. If the packet is null or
     * serialization fails, the connection is closed and the node's delay is recorded from the
     * samples gathered so far, which is -1 when there are none.
     */
    private boolean sendPacket(TcpConnectionY connection, int cmd, DBPacket packet, String context) {
        boolean bsuccess = false;
        do {
            if (packet == null) break;
            if (!ProtocolFactory.getProtocolInterface(cmd).serialization(packet)) break;

            packet.setSendTime(System.currentTimeMillis());
            TimeoutControlor.getInstance().add(context, packet,
                    SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketSpeed),
                    connection);
            connection.send(packet.getSerializaData().array(), cmd);
            bsuccess = true;
        } while (false);

        if (!bsuccess) {
            connection.close();
            SpeedTestContext context1 = (SpeedTestContext) connection.getContext();
            updateNodeDelay(context1);
        }
        return bsuccess;
    }

    /**
     * Builds one ST_GETNODE_INFO packet with this object as its result receiver; called on connect
     * and again after each reply until three samples exist.
     */
    public void onTest(TcpConnectionY connection) {
        DBPacket packet = (DBPacket)((Cmd5Packet)new Cmd5Packet(this).setSpeedType(Cmd5Packet.SpeedType.ST_GETNODE_INFO)
                .setTag(this.getClass().getSimpleName())
                .setProtocol(Cmd.CMD5))
                .builder();
        sendPacket(connection, Cmd.CMD5.getValue(), packet, connection.buildConnectionContext());
    }

    /**
     * Starts a test for every node in the area that needs one and returns true if at least one
     * connection was started; a null or empty list returns false.
     */
    private boolean speedAreaNode(Nodes nodes) {
        long time_cur = System.currentTimeMillis();
        boolean bSuccess = false;
        do {
            if(nodes == null) break;
            List<Nodes.NodeBean> list = nodes.getList();
            if (list == null || list.size() <= 0 ) break;

            for (Nodes.NodeBean node: list) {
                int node_id = Integer.parseInt(node.getId());
                long delayUpdatetime = NodeDynamicData.getInstance().getNodeDelayUpdateTime(node_id);
                int node_delay = NodeDynamicData.getInstance().getNodeDelay(node_id);
                // Loopback entries are never tested.
                if(node.getIp().equals("127.0.0.1") ) continue;
                // Retest interval in seconds: 1800 unless the user's interval_test_delay gives
                // another value.
                int timeout = 30 * 60;
                String timeout_str = UserInfo.getInstance().getInterval_test_delay();
                if (timeout_str != null && !timeout_str.isEmpty()) {
                    timeout = Integer.parseInt(timeout_str);
                }
                // Test when the node failed (-1) and its last update is over 3 minutes old, when
                // it is marked -2, or when its last update is older than the interval. Example:
                // with the default 1800 s, a node measured 31 minutes ago (1860 s) is tested
                // again.
                if ((node_delay == -1 && (time_cur - delayUpdatetime > 3 * 60 * 1000))
                    || node_delay == -2 || (time_cur - delayUpdatetime) / 1000 > timeout) {
                    // 新连接测试
                    TcpConnectionY connection = new TcpConnectionY(this);
                    connection.connect(node.getIp(),
                            Integer.parseInt(node.getPort().trim()),
                            new SpeedTestContext(node));
                    bSuccess = true;
                }
            }

        } while(false);

        return bSuccess;
    }

    @Override
    public void run() {
        String area = null;
        do {
            area = UserInfo.getInstance().getCountry();
            // Without a country nothing is done this round, but the task is still rescheduled
            // below.
            if (area == null) break;

            boolean bNeedRefresh = false;
            if (reCalcNodeDelay) {
                // Recalculation only uses stored data, so it runs even when the screen is off or
                // the network is down; the argument is true for any area other than "cn".
                NodeListInfo.getInstance().calcAreaDelay(!area.equals("cn"));
                reCalcNodeDelay = false;
                LocalDataManager.getInstance().setData(
                        LocalDataManager.CacheKey.NODE_DYNAMIC_DATA,
                        NodeDynamicData.getInstance(),
                        GsonUtil.getInstance().toJsonV1(NodeDynamicData.getInstance()));
            }


            do {
                // Screen off or no network: no new tests this round.
                if (App.getInstance().getScreenState() == App.SCREEN_STATE.ScreenOff) break;

                if (m_networkState == NetworkChangeNotification.NetWorkState.NONE) break;

                // Users in "cn" test only the cn area's nodes; everyone else tests every area
                // except cn.
                if (area.equals("cn")) {
                    bNeedRefresh = speedAreaNode(NodeListInfo.getInstance().getNodesWithArea(area));
                    break;
                }

                List<Nodes> lst = NodeListInfo.getInstance().getNodesList();
                if (lst == null) break;
                for(Nodes nodelst : lst) {
                    if (nodelst.getArea_code().equals("cn")) continue;

                    if(speedAreaNode(nodelst)) {
                        bNeedRefresh = true;
                    }
                }
            } while(false);
            if (bNeedRefresh) {
                this.reCalcNodeDelay = true;
            }

        } while (false);
        // Reached after every break, so the loop continues every 10 seconds.
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 10, TimeUnit.SECONDS);
    }

    /**
     * While the network is down a failure is not recorded, so nodes are not updated from tests
     * that failed for lack of connectivity.
     */
    private void onTestFailed(SpeedTestContext context) {
        if (m_networkState != NetworkChangeNotification.NetWorkState.NONE) {
            updateNodeDelay(context);
        }
    }

    @Override
    public void onConnectionEvent(ConnectionEvent type, ConnectionBase connection, Object context) {
        TcpConnectionY connectionY = (TcpConnectionY)connection;
        switch (type) {
            case CE_CONNECT_SUCCESS:
                onTest(connectionY);
                break;
            // A send timeout closes the connection and then falls through to the same failure
            // handling as connect timeout, connect failure and close.
            case CE_SEND_TIMEOUT:
                connectionY.close();
            case CE_CONNECT_TIMEOUT:
            case CE_CONNECT_FAIL:
            case CE_CLOSE:
                onTestFailed((SpeedTestContext)connectionY.getContext());
                break;
        }
    }

    @Override
    public void onNetworkChange(NetworkChangeNotification.NetWorkState state) {
        m_networkState = state;
    }

    @Override
    public void onResult(ResultBase result, ConnectionBase connection) {
        TcpConnectionY connectionY = (TcpConnectionY)connection;
        SpeedTestContext context = (SpeedTestContext) connectionY.getContext();
        if (context.setDelay((int)(connectionY.getLastReviceTime() - connectionY.getLastSendTime()))
                >= 3) {

            updateNodeDelay(context);
            connectionY.close();
        } else {
            onTest(connectionY);
        }
    }

    /**
     * Per-connection test state: the node under test and the round-trip samples collected for it.
     */
    protected static class SpeedTestContext extends ContextBase {

        private List<Integer> delays;
        private Nodes.NodeBean node;
        SpeedTestContext(Nodes.NodeBean nodeBean) {
            this.node = nodeBean;
            delays = new LinkedList<Integer>();
        }
        int setDelay(int delay) {
            delays.add(Integer.valueOf(delay));
            return delays.size();
        }

        int getDelayedCount() {
            return delays.size();
        }

        /**
         * Smallest sample that is not -1, or -1 if there is none. Example: samples -1, 80, 60 give
         * 60.
         */
        int getMinDelay() {
            int delay = -1;
            for (Integer val : delays) {
                if (val.intValue() != -1) {
                    if (delay == -1)
                        delay = val.intValue();
                    else
                        delay = Math.min(delay, val.intValue());
                }
            }
            return delay;
        }
    }
}
