/*
 * Collects tracking data for one VPN session and turns it into a single JSON report. The
 * constructor stores the mode and range values and starts with an empty connection list.
 * newConnection adds a record for each connection, holding its two node endpoints. setDnsDelay and
 * setConnectionStatus then update a record found by its connection id. endTrack stamps the session
 * time and serializes the object through GsonUtil once; further calls return an empty string until
 * init resets the flag and clears the list.
 */
package com.nortenex.jsq.VpnControl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortenex.jsq.common.AccelerateMode;
import com.nortenex.jsq.common.AccelerateRang;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo.Nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class TrackContext
{
    /**
     * Status codes stored per connection. The numeric values run without gaps from -1 to 8 in
     * declaration order, and valueOf depends on that order.
     */
    public enum ConnectionStatus
    {
        CS_INIT(-1),
        CS_CLOSE_WITH_STOP_VPN(0),
        CS_CONNECTED(1),
        CS_CONNECT_FAIL(2),
        CS_CONNECT_TIMEOUT(3),
        CS_LOGIN_FAIL(4),
        CS_LOGIN_TIMEOUT(5),
        CS_DNS_TEST_TIMEOUT(6),
        CS_DNS_TESTED_CLOSE(7),
        CS_CLOSE_FROM_SERVER(8);

        private int value;

        ConnectionStatus(int value)
        {
            this.value = value;

        }

        public int getValue()
        {
            return value;
        }

        /**
         * Maps a code back to its constant by shifting it one place, since CS_INIT (-1) sits at
         * index 0. For example, value 3 gives index 4, which is CS_CONNECT_TIMEOUT. Codes outside
         * -1..8 throw ArrayIndexOutOfBoundsException.
         */
        public static ConnectionStatus valueOf(int value){
            return values()[value + 1];
        }

    }
    
    //post 数据上报到服务器的数据格式
    private class NodeInfo
    {
        @Expose
        @SerializedName("host")
        String m_host;
        @Expose
        @SerializedName("port")
        String m_port;
        @Expose
        @SerializedName("name")
        String m_name;

        NodeInfo(String host, String port, String name)
        {
            m_host = host;
            m_port = port;
            m_name = name;
        }
    };



    /**
     * One entry of the connections array: the node connected through, the destination node, the
     * measured DNS delay and the latest status code.
     */
    private class ConnectionDetail
    {
        @Expose
        @SerializedName("con_node")
        NodeInfo m_conNode;
        @Expose
        @SerializedName("dest_node")
        NodeInfo m_destNode;
        @Expose
        @SerializedName("dns_delay")
        int m_Dnsdelay;
        @Expose
        @SerializedName("status")
        int m_status;
        int m_connectionId;

        ConnectionDetail(int connetionId, Nodes.NodeBean fromNode, Nodes.NodeBean toNode)
        {
            m_connectionId = connetionId;
            m_conNode = new NodeInfo(fromNode.getIp(), fromNode.getPort(), fromNode.getName());
            m_destNode = new NodeInfo(toNode.getIp(), toNode.getPort(), toNode.getName());
            m_Dnsdelay = 0;
            // Every record starts at CS_INIT (-1) until setConnectionStatus reports an outcome.
            m_status = ConnectionStatus.CS_INIT.getValue();
        }
    }

    private @Expose
    @SerializedName("id")
    String m_trackId = UUID.randomUUID().toString();
    private @Expose
    @SerializedName("mode")
    int m_mode;
    private @Expose
    @SerializedName("rang")
    int m_rang;
    private @Expose
    @SerializedName("connections")
    ArrayList<ConnectionDetail> m_Connections;
    private @Expose
    @SerializedName("vpn_time")
    long m_vpnTime;

    /**
     * Set by the first endTrack call and cleared by init, so endTrack reports a session at most
     * once per init.
     */
    boolean m_isEnd;

    public TrackContext(int vpnType, String group, AccelerateMode mode, AccelerateRang rang)
    {
        m_mode = mode.getValue();
        m_rang = rang.getValue();
        // The list must exist before init runs, because init clears it.
        m_Connections = new ArrayList<ConnectionDetail>();
        m_vpnTime = 0;
        init();
    }


    public void newConnection(int connectionId, Nodes.NodeBean fromNode, Nodes.NodeBean toNode)
    {
        // A pair where either node is null is dropped, so later updates for that id find no record
        // and do nothing.
        if(fromNode != null && toNode != null)
        {
            m_Connections.add(new ConnectionDetail(connectionId, fromNode, toNode));
        }
    }

    /**
     * Linear search that returns the first record with the id, or null. With duplicate ids, only
     * the earliest-added record is ever updated.
     */
    protected synchronized ConnectionDetail getConnetionDetail(int connectionId)
    {
        for(ConnectionDetail con : m_Connections)
        {
            if(con.m_connectionId == connectionId)
            {
                return con;
            }
        }
        return null;
    }
    public void setDnsDelay(int connectionId, int delay)
    {
        ConnectionDetail con = getConnetionDetail(connectionId);
        // An unknown id is ignored without error; setConnectionStatus behaves the same way.
        if(con != null)
        {
            con.m_Dnsdelay = delay;
        }
    }

    public void setConnectionStatus(int connectionId, ConnectionStatus status)
    {
        ConnectionDetail con = getConnetionDetail(connectionId);
        if(con != null)
        {
            con.m_status = status.getValue();
        }
    }

    public synchronized void init()
    {
        m_isEnd = false;
        m_Connections.clear();
    }

    // vpnTime is in milliseconds and is stored in seconds
    public synchronized String endTrack(long vpnTime)
    {
        // The flag is checked and set inside the synchronized method, so only one caller produces
        // the report and later callers get an empty string.
        if (!m_isEnd)
        {
            m_isEnd = true;
        }
        else
        {
            return "";
        }
        // Integer division truncates, so 65432 ms is stored as 65 seconds.
        m_vpnTime = vpnTime / 1000;
        String json = "";
        try
        {
            // If serialization throws, the stack trace is printed and the empty string is
            // returned, the same result as a repeated call.
            json = GsonUtil.getInstance().toJsonV1(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return json;
    }


}
