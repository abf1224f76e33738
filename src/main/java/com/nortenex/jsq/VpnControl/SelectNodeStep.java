/*
 * First step of the VPN chain: it picks destination nodes and hands each destination and entry
 * node pair to the next step. A destination comes either by random draw without repeats, when
 * selDestNodeCnt is nonzero, or in the node manager's own order. Each destination is paired with
 * itself selDirctConCnt times for direct connections, then with transit nodes, all of them or a
 * random subset. stop() shares m_config.m_optStep with the later steps and releases connections.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.pojo.Nodes;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SelectNodeStep extends VpnStepBase{
    private VpnNodesManager m_nodeManager;

    public SelectNodeStep(VpnNodesManager m)
    {
        super();
        m_nodeManager = m;
    }

    @Override
    public void start()
    {
        startStep();
    }

    @Override
    public void stop()
    {
        LogUtils.eLog(getClass().getName(), "[onStop]");
        // Marks stopping before the next step runs its own stop, so steps that check isStop() stop
        // acting.
        m_config.m_optStep = VpnOptStep.VOS_STOPING;
        // Captured before m_nextStep.onStop(), because stopping the service there may change it.
        boolean isVpnStarted = MyVpnService.isStarted();
        m_nextStep.onStop();
        LogUtils.eLog(getClass().getName(), "[onStop] 3  " + isVpnStarted);
        m_connectionManager.release();
        // When the VPN was running, the stop callback (as in StartVpnStep.onStopCallback) sets
        // VOS_STOPED instead.
        if (!isVpnStarted)
        {
            m_config.m_optStep = VpnOptStep.VOS_STOPED;
        }
        LogUtils.eLog(getClass().getName(), "[onStop] 2");
    }

    protected void startStep()
    {
        Nodes.NodeBean dnode;
        Nodes.NodeBean enode;
        int traint_node;
        int dest_node;

        if (isStop())
        {
            LogUtils.eLog(getClass().getName(), "[startStep] stop" + m_config.m_optStep);
            return;
        }

        LogUtils.eLog(getClass().getName(), "[startStep] " + "[optStep]:" + m_config.m_optStep + "  [selDestNodeCnt]:" + m_config.m_chooseConfig.selDestNodeCnt + "  [selTraintNodeCnt]:" + m_config.m_chooseConfig.selTraintNodeCnt);

        // Blocks a second selection while one is already starting.
        if (m_config.m_optStep == VpnOptStep.VOS_STARTING)
        {
            return;
        }

        m_config.m_optStep = VpnOptStep.VOS_STARTING;

        //释放资源，再初始化
        m_connectionManager.init();
        m_nodeManager.init();

        m_config.m_trackContext.init();

        Random r = new Random();
        List<Integer> l = null;

        boolean isOKobtainNode = false;
        // Pool of destination indexes 0..count-1; each drawn index is removed so no destination is
        // picked twice.
        if (m_config.m_chooseConfig.selDestNodeCnt != 0) {
            l = new LinkedList<Integer>();
            for (int i = 0; i < m_nodeManager.getDestNodeCount(); i++) {
                l.add(i);
            }
            LogUtils.eLog(getClass().getName(), "[startStep] nCount:" + l.size());
        }

        dest_node = 0;
        // Exits only through a break: the count is reached, the pool is empty, or no destination
        // is left. isOKobtainNode stays false only if the very first pass breaks, which triggers
        // the failure event below.
        do {

            if (m_config.m_chooseConfig.selDestNodeCnt != 0) {
                if (dest_node >= m_config.m_chooseConfig.selDestNodeCnt) {
                    break;
                }

                if (l.size() == 0) {
                    break;
                }

                // Example: with pool [0,1,2] and t = 40000, 40000 % 3 = 1 picks index 1 and leaves
                // [0,2].
                int t = r.nextInt(65535);
                int ni = l.get(t % l.size());
                l.remove(t % l.size());
                LogUtils.eLog(getClass().getName(), "[startStep] random num:" + t + "  dest node index:" + ni);
                m_nodeManager.atDestNode(ni);
                dnode = m_nodeManager.getCurDestNode();
            } else {
                dnode = m_nodeManager.moveNextDestNode();
            }
            if (dnode == null) {
                LogUtils.eLog(getClass().getName(), "[destNode] is empty");
                break;
            }
            dest_node++;

            LogUtils.eLog(getClass().getName(), "[startStep] 目标节点: dest_ip:" + dnode.getIp() + "  dest_name:" + dnode.getName());
            m_nodeCommomDataManager.initDestNodeData(dnode.getIp(), dnode.getPort());

            //直连图的选点
            traint_node = 0;
            // Each pass sends the destination paired with itself, so the next step gets
            // selDirctConCnt direct attempts.
            do {
                enode = dnode;
                if (traint_node >= m_config.m_chooseConfig.selDirctConCnt) {
                    break;
                }
                traint_node++;

                LogUtils.eLog(getClass().getName(), "[startStep] 直连节点: ip:" + enode.getIp() + "  name:" + enode.getName());

                m_nextStep.onNextStep(new ConnectNodeStep.ConnectStepParam(dnode, enode));
            } while (enode != null);

            //中转图的选点
            List<Nodes.NodeBean> enodes = m_nodeManager.getTransterNodes();
            LogUtils.eLog(getClass().getName(), "[startStep] transterNodes:" + (enodes == null ? "null" : enodes.size()));
            if (enodes != null) {
                //配置的中转节点数不少于实际中转节点数时全部使用
                traint_node = m_config.m_chooseConfig.selTraintNodeCnt;
                LogUtils.eLog(getClass().getName(), "[startStep] traint node:" + traint_node + "  mode:" + m_config.m_chooseConfig.m_mode + "  transterNodes:" + enodes.size());
                // If the configured count is at least the number of transit nodes, every one is
                // used. Otherwise that many are drawn at random, each removed from enodes after it
                // is drawn.
                if (traint_node >= enodes.size()) {
                    for (Nodes.NodeBean enode1 : enodes) {
                        LogUtils.eLog(getClass().getName(), "[startStep] 中转节点: ip:" + enode1.getIp() + "  name:" + enode1.getName() + "   dest_ip:" + dnode.getIp() + "  dest_name:" + dnode.getName());
                        m_nextStep.onNextStep(new ConnectNodeStep.ConnectStepParam(dnode, enode1));
                    }
                } else {
                    for (int i = 0; i < traint_node; i++) {
                        if (enodes.size() == 0) break;

                        int t = r.nextInt(enodes.size());
                        enode = enodes.get(t);
                        enodes.remove(t);

                        LogUtils.eLog(getClass().getName(), "[startStep] 中转节点: ip:" + enode.getIp() + "  name:" + enode.getName() + "   dest_ip:" + dnode.getIp() + "  dest_name:" + dnode.getName());
                        m_nextStep.onNextStep(new ConnectNodeStep.ConnectStepParam(dnode, enode));
                    }
                }
            }

            isOKobtainNode = true;
        } while (isOKobtainNode);

        if (!isOKobtainNode)
        {
            notifyEvent(VpnStepNotifyEvent.SELECT_NODES_FAILD, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_sel_node_error));
        }
    }
}
