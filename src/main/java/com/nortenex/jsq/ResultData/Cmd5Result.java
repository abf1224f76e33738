/*
 * Plain holder for a node's cmd5 reply, covering bandwidth, node time in two units, load figures
 * and an optional byte payload with its length; it has no logic.
 */
package com.nortenex.jsq.ResultData;

import com.nortenex.jsq.PacketManager.Cmd5Packet;

//保存节点cmd5的数据结果
public class Cmd5Result extends ResultBase{
    public int dbStatus;
    public int downloadBandwith;
    public int uploadBandwith;
    public Cmd5Packet.SpeedType type;
    public long nodeTimeMs;
    public int nodeTimeS;
    //其他扩展参数，外加
    public int cpuUsage;
    public int memUsage;
    public int dataLen;
    public byte[] data;
}
