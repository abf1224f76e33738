/*
 * Plain holder for main-screen state shared across code: the chosen normal and super nodes, a
 * reselect flag, the service profile, connection and stop flags, and two animation status flags
 * that stay null until assigned.
 */
package com.nortenex.jsq.ViewStruct;

import com.nortenex.jsq.VpnService.ServiceProfile;
import com.nortenex.jsq.pojo.Nodes;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能描述：记录主界面Activity共有变量
 */
public class MainActivityContext extends ActivityContextBase{


    //专线
    public Nodes normalNode;
    public Nodes superNode;
    public boolean bReSelectNode;
    public int superNodeIndex = -1;   //专线节点索引，默认为-1
    public int NODE_SELECTED_CODE = 101;
    public long exitTime = 0;

    public ServiceProfile profile;
    public boolean isConnecting = false;
    //**********动画相关**********

    public AtomicBoolean noramAnimationStatus;
    public AtomicBoolean superAnimationStatus;

    public boolean isStopFromActivity = false;

}
