/*
 * Encodes the CMD10 node packet's session and logout payloads as string parameters and decodes
 * replies into a NodeResult tagged CMD10 through the shared result reader. Each size method lists
 * the same strings as its serialize counterpart, so the buffer fits exactly what is written.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.Cmd10Packet;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.ResultData.NodeResult;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.ByteBuffer;

public class Cmd10Protocol extends NodeProtocol {

    @Override
    public Object deserialization(ByteBuffer buf) {
        NodeResult res = new NodeResult();
        res.protocol = Cmd.CMD10;
        deserialResults(buf, res);
        return res;
    }

    @Override
    int calcSessionBufferSize(PacketBase packet) {
        LogUtils.eLog(getClass().getName(),"[calcSessionBufferSize]");
        Cmd10Packet cmd10Packet = (Cmd10Packet) packet;
        // The session payload is the session string followed by the connect data; keep this list
        // in step with serializeSessionData.
        return getStringParamsSize(cmd10Packet.getSession(), cmd10Packet.getNormalParam().getConnectData());
    }

    @Override
    int calcLogoutBufferSize(PacketBase packet) {
        LogUtils.eLog(getClass().getName(),"[calcLogoutBufferSize]");
        // Logout carries only the session string.
        return getStringParamsSize(((Cmd10Packet) packet).getSession());
    }

    @Override
    void serializeSessionData(PacketBase packet, ByteBuffer byteBuffer) {
        LogUtils.eLog(getClass().getName(),"[serializeSessionData]");
        Cmd10Packet p = (Cmd10Packet) packet;
        serializeStringParams(byteBuffer, p.getSession(), p.getNormalParam().getConnectData());
    }

    @Override
    void serializeLogoutData(PacketBase packet, ByteBuffer byteBuffer) {
        LogUtils.eLog(getClass().getName(),"[serializeLogoutData]");
        serializeStringParams(byteBuffer, ((Cmd10Packet) packet).getSession());
    }
}
