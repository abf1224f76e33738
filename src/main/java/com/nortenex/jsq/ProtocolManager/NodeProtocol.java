/*
 * Serializes VPN login, session and logout requests and parses node replies. serialization sizes
 * the buffer, writes the login-type byte, and then serializeProtocolData switches on the same
 * login type that calcSerializaBufferSize used. The three normal types write six length-prefixed
 * strings here, while session and logout types go to abstract subclass methods whose size and
 * write must agree. deserialResults reads a status byte and, when it is 0 and bytes remain, a
 * config string and a session string, plus three IPv4 addresses for CMD10 replies.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.NormalLoginParams;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.PacketManager.VpnPacket;
import com.nortenex.jsq.ResultData.NodeResult;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.utils.UtilsIp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public abstract class NodeProtocol  extends ProtocolBase implements ProtocolInterface
{
    /**
     * Reply layout: a status byte, then on status 0 a short-prefixed config, a short-prefixed
     * session and, for CMD10, a four-byte intranet IP followed by two four-byte DNS addresses.
     * result.protocol must be set before this call, because the CMD10 branch depends on it.
     */
    protected void deserialResults(ByteBuffer buffer,NodeResult result)
    {
        // The signed byte is widened to int, so a raw 0xFF is stored as -1.
        result.result=buffer.get();
        // On a nonzero status, or when nothing follows the status byte, config and session stay
        // null.
        if(result.result==0&&buffer.hasRemaining())
        {
            //解析配置文件
            short nlen=buffer.getShort();
            byte []vlen=new byte[nlen];
            buffer.get(vlen,0,nlen);
            result.config=new String(vlen);

            //session
            nlen=buffer.getShort();
            byte []vSession=new byte[nlen];
            buffer.get(vSession,0,nlen);
            result.session=new String(vSession);

            if(Cmd.CMD10==result.protocol)
            {
                byte []ip=new byte[4];
                buffer.get(ip);
                result.intranetiIP=UtilsIp.byteToIp(ip);


                ip=new byte[4];
                buffer.get(ip);
                result.dnsList.add(UtilsIp.byteToIp(ip));

                ip=new byte[4];
                buffer.get(ip);
                result.dnsList.add(UtilsIp.byteToIp(ip));
            }
        }
    }


    /**
     * Null entries are skipped; each other string counts its UTF-8 length plus 2 for its short
     * prefix. For example, ("ab", null, "中") gives (2+2)+(3+2) = 9.
     */
    protected int getStringParamsSize(String ...params)
    {
        int nSize=0;
        for(int nloop=0;nloop<params.length;++nloop)
        {
            if(params[nloop]!=null)
            {
                nSize+=params[nloop].getBytes(StandardCharsets.UTF_8).length+2;
            }
        }
        return nSize;
    }

    /**
     * Skips nulls in exactly the same way as getStringParamsSize, so the written bytes match the
     * computed size.
     */
    protected void serializeStringParams(ByteBuffer buffer,String ...params)
    {
        for(int nloop=0;nloop<params.length;++nloop)
        {
            if(params[nloop]!=null)
            {
                byte []temp=params[nloop].getBytes(StandardCharsets.UTF_8);
                LogUtils.eLog(getClass().getName(),"[serializeStringParams]  [length]:"+temp.length);
                short nTemp=(short)temp.length;
                //总大小摘要
                buffer.putShort(nTemp);
                //缓存内容
                buffer.put(temp);
            }
        }
    }



    /**
     * nSize starts at 1 for the login-type byte; a login type that matches no case counts only
     * that byte, and serializeProtocolData then writes nothing more. Normal example: user "u",
     * password "pw", connect data "x", range 1, mode 2, node 7 give string bytes 1+2+1+1+1+1 = 7
     * plus six prefixes of 2 = 19, plus 1 = 20.
     */
    protected int calcSerializaBufferSize(PacketBase packet)
    {
        int nSize=1;
        VpnPacket vpnPacket=(VpnPacket)packet;

        switch (vpnPacket.getLoginType())
        {
            case LT_NORMAL:
            case LT_CMD30_TCP_NORMAL:
            case LT_CMD30_SS_NORMAL:
                NormalLoginParams param=vpnPacket.getNormalParam();
                // The three String.valueOf values are never null, so only user name, password and
                // connect data can be skipped as null.
                nSize=1+getStringParamsSize(param.getUserName(),param.getPassword()
                    ,param.getConnectData(), String.valueOf(param.getAccelerateRang().getValue())
                    ,String.valueOf(param.getAccelerateMode().getValue()),String.valueOf(param.getNodeId()));
                break;
            case LT_SESSION:
            case LT_CMD30_TCP_SESSION:
            case LT_CMD30_SS_SESSION:
                nSize=1+calcSessionBufferSize(packet);
                break;
            case LT_LOGOUT:
            case LT_CMD30_TCP_LOGOUT:
            case LT_CMD30_SS_LOGOUT:
                nSize=1+calcLogoutBufferSize(packet);
                break;
        }
        return nSize;
    }


    /**
     * Subclasses return only the payload size, since the caller adds 1 for the type byte.
     */
    abstract int calcLogoutBufferSize(PacketBase packet);
    abstract int calcSessionBufferSize(PacketBase packet);

    /**
     * Its case groups must stay in step with calcSerializaBufferSize, or the buffer will be too
     * small or left partly unwritten.
     */
    protected void serializeProtocolData(PacketBase packet,ByteBuffer buffer)
    {
        VpnPacket vpnPacket=(VpnPacket)packet;
        switch (vpnPacket.getLoginType())
        {
            case LT_NORMAL:
            case LT_CMD30_TCP_NORMAL:
            case LT_CMD30_SS_NORMAL:
                NormalLoginParams param=vpnPacket.getNormalParam();
                serializeStringParams(buffer,param.getUserName(),param.getPassword(),param.getConnectData(),String.valueOf(param.getAccelerateRang().getValue())
                        ,String.valueOf(param.getAccelerateMode().getValue()),String.valueOf(param.getNodeId()));
                break;
            case LT_SESSION:
            case LT_CMD30_TCP_SESSION:
            case LT_CMD30_SS_SESSION:
                serializeSessionData(packet,buffer);
                break;
            case LT_LOGOUT:
            case LT_CMD30_TCP_LOGOUT:
            case LT_CMD30_SS_LOGOUT:
                serializeLogoutData(packet,buffer);
                break;
        }
    }
    abstract void serializeLogoutData(PacketBase packet,ByteBuffer buffer);
    abstract void serializeSessionData(PacketBase packet,ByteBuffer buffer);


    /**
     * A failed cast, an overflowing buffer or a null parameter object all end in the catch and
     * return false.
     */
    @Override
    public boolean serialization(PacketBase packet)
    {
        try{
            //计算长度
            int nSize=calcSerializaBufferSize(packet);
            LogUtils.eLog(getClass().getName(),"[serialization]: size:"+nSize);
            ByteBuffer buffer = ByteBuffer.allocate(nSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            VpnPacket vpnPacket=(VpnPacket) packet;
            // The type byte goes first, matching the initial 1 in the size calculation.
            buffer.put((byte)vpnPacket.getLoginType().getValue());


            serializeProtocolData(vpnPacket,buffer);
            packet.setSerializeData(buffer);

            return true;
        }
        catch (Exception ex)
        {
            return  false;
        }
    }
}
