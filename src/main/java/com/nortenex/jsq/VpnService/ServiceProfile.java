/*
 * Serializable settings for one session: mode and range as numeric strings, forwarding and
 * VPN-versus-SS flags, VPN config, area code, DNS list, assigned IP, allowed apps, and candidate
 * nodes with an index into them. CoverToChooseConfig maps the mode, range and lists into a
 * ChooseConfig.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.CacheStruct.VpnConfig;
import com.nortenex.jsq.common.AccelerateMode;
import com.nortenex.jsq.common.AccelerateRang;
import com.nortenex.jsq.common.ChooseConfig;
import com.nortenex.jsq.pojo.Nodes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ServiceProfile implements Serializable {
    /**
     * Holds a decimal integer as text; CoverToChooseConfig parses it, so null or non-numeric text
     * throws NumberFormatException there.
     */
    public String rang;
    public String mode;

    public boolean bForward;
    public boolean bVpnService;

    public VpnConfig vpnConfig;
    public String areaCode;

    public List<String> dnsList;
    public String strIp;

    /**
     * Starts empty, but setPacketList may replace it with null, which the converter then skips.
     */
    public List<String> packetList = new ArrayList<String>();
    public List<Nodes.NodeBean> nodes = new LinkedList<>();

    /**
     * Index into nodes of the node to connect; VpnConnectControl calls nodes.get with it, so it
     * must be in range.
     */
    public int nodeIndex;
    public String session;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setRang(String rang) {
        this.rang = rang;
    }

    public String getRang(){
        return rang;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setbForward(boolean bForward) {
        this.bForward = bForward;
    }

    public boolean getbForward(){
        return bForward;
    }

    public List<String> getPacketList() {
        return packetList;
    }

    public void setPacketList(List<String> packetList) {
        this.packetList = packetList;
    }

    public void setbVpnService(boolean bVpnService) {
        this.bVpnService = bVpnService;
    }

    public boolean getbVpnService(){
        return bVpnService;
    }

    public List<Nodes.NodeBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<Nodes.NodeBean> nodes) {
        this.nodes = nodes;
    }

    /**
     * Mode and range are parsed and mapped through the enums' valueOf. A null or empty list is
     * left out; otherwise its elements are appended to the lists the new ChooseConfig already
     * holds, so the profile's lists are not shared with it.
     */
    public static ChooseConfig CoverToChooseConfig(ServiceProfile serviceProfile)
    {
        ChooseConfig chooseConfig = new ChooseConfig();
        chooseConfig.m_mode = AccelerateMode.valueOf(Integer.parseInt(serviceProfile.mode));
        chooseConfig.m_rang = AccelerateRang.valueOf(Integer.parseInt(serviceProfile.rang));

        if(serviceProfile.packetList != null && serviceProfile.packetList.size() > 0)
        {
            chooseConfig.m_allowedApp.addAll(serviceProfile.packetList);
        }

        if(serviceProfile.nodes != null && serviceProfile.nodes.size() > 0)
        {
            chooseConfig.m_destNodes.addAll(serviceProfile.nodes);
        }

        return chooseConfig;
    }

    @Override
    public String toString() {
        return "ServiceProfile{" +
                "rang='" + rang + '\'' +
                ", mode='" + mode + '\'' +
                ", bForward=" + bForward +
                ", bVpnService=" + bVpnService +
                ", bVpnService=" + areaCode +
                ", bVpnService=" + nodes +
                '}';
    }
}
