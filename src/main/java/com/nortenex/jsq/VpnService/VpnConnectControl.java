/*
 * Drives the first connection to a VPN node from an Android Handler loop. A MSG_CHECK_NETWORK
 * message carries 1 in arg1 for direct or 2 for forward. onCheckNetwork asks TestWAN whether that
 * path is up; if not, it posts the same check again after 3000 ms, repeating until it is. Once the
 * path is up, connectFirst picks the profile's current node, loads its transfer nodes into a
 * VpnNodeSelector, and splits the configured connection count into direct and forwarded parts. new
 * Handler(this) binds to the calling thread's Looper, so the constructor must run on a thread that
 * has one.
 */
package com.nortenex.jsq.VpnService;

import android.os.Handler;
import android.os.Message;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.TestWAN;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;

import java.util.LinkedList;

public class VpnConnectControl  extends ConnectBase implements Handler.Callback {

    private Nodes.NodeBean bean;
    private final int MSG_CONNECT = 1;
    private final int MSG_CHECK_NETWORK = 2;
    private ServiceProfile serviceProfile;
    private Handler m_msgloop;
    private VpnNodeSelector vpnNodeSelector = new VpnNodeSelector();
    public VpnConnectControl(ServiceProfile serviceProfile){
        this.serviceProfile = serviceProfile;
        m_msgloop = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == MSG_CHECK_NETWORK){
            onCheckNetwork(msg.arg1);
        }

        return true;
    }

    private void sendCheckNetworkMsg(boolean bForward,int time){
        Message msg = Message.obtain();
        msg.what = MSG_CHECK_NETWORK;
        // false maps to 1 and true to 2, which onCheckNetwork turns back into the same flag.
        msg.arg1 = (bForward == false ? 1 : 2);
        m_msgloop.sendMessageDelayed(msg, time);
    }

    private void connectFirst(){
        bean = serviceProfile.nodes.get(serviceProfile.nodeIndex);

        // Needs a non-null areaCode and a numeric network number on the node; otherwise this
        // throws.
        LinkedList<Nodes.NodeBean> nodeList =NodeListInfo.getInstance().getTransNodes(serviceProfile.areaCode.equals("cn"),
                UserInfo.getInstance().getVipType(), Integer.parseInt(bean.getNetwork_num()),bean.getNode_id());
        LogUtils.dLog(getClass().getName(),"[connectFirst]: [list]:" + nodeList.size());

        vpnNodeSelector.initNodebeanList(nodeList);
        int con = serviceProfile.vpnConfig.getVpn_direct();
        // Example: vpn_con 5 and vpn_direct 2 give 2 direct and 3 forwarded connections.
        int forwardCon = serviceProfile.vpnConfig.getVpn_con() - serviceProfile.vpnConfig.getVpn_direct();

        // 单独连接
        for(int i = 0; i < con; ++i)
        {
        }

        for(int i = 0; i < forwardCon; ++i)
        {
            Nodes.NodeBean nodeBean = vpnNodeSelector.getNextTransNodebean(false);
            if(nodeBean == null) break;
        }
    }

    private void onCheckNetwork(int netType){

        boolean bForward;
        if(netType == 2){
            bForward = true;
        }else{
            bForward = false;
        }

        if(TestWAN.getInstance().GetNetworkState(bForward)){
            connectFirst();
        } else {
            sendCheckNetworkMsg(bForward, 3000);
        }
    }
}
