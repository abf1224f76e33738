/*
 * Encodes CMD30 node payloads for two packet kinds, TCP and SS, chosen by the packet's login type,
 * and decodes replies into a NodeResult tagged CMD30. Every size or serialize request goes through
 * a dispatcher that casts to the matching packet class, then through a per-kind helper that
 * switches on MethodType. Every variant begins with the destination sent as one host:port string.
 * The session variant adds the session and connect data, and the SS session variant also adds a
 * forward host, a 2-byte port and a 1-byte protocol. For each case, the size helper and the
 * serialize helper must list the same fields, or the buffer will not match what is written.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.Cmd30PacketSs;
import com.nortenex.jsq.PacketManager.Cmd30PacketTcp;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.PacketManager.VpnPacket;
import com.nortenex.jsq.ResultData.NodeResult;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.ByteBuffer;

public class Cmd30Protocol extends NodeProtocol
{
    @Override
    public Object deserialization(ByteBuffer buf) {
        NodeResult res = new NodeResult();
        res.protocol = Cmd.CMD30;
        deserialResults(buf, res);
        return res;
    }

    /**
     * Selects which field set a helper works on. CALC_ values are read only by the size helpers
     * and SERIALIZE_ values only by the serialize helpers; for the other group, a helper gives 0
     * or writes nothing.
     */
    enum MethodType {
        CALC_SERIALIZE_DEST_SIZE,
        CALC_SESSION_BUFFER_SIZE,
        CALC_LOGOUT_BUFFER_SIZE,
        SERIALIZE_NOMAL,
        SERIALIZE_SESSION,
        SERIALIZE_LOGOUT,
    }

    protected int onTcpCalcMethods(Cmd30PacketTcp packet, VpnPacket.LoginType type, MethodType methodType) {
        int size = 0;
        Cmd30PacketTcp p = (Cmd30PacketTcp) packet;
        switch (methodType) {
            case CALC_SERIALIZE_DEST_SIZE:
                // Example: host h and port 443 are sized and written as the single string h:443.
                size = getStringParamsSize(p.getDestHost() + ":" + p.getDestPort());
                break;
            case CALC_SESSION_BUFFER_SIZE:
                size = getStringParamsSize(p.getDestHost() + ":" + p.getDestPort(), p.getSession(), p.getNormalParam().getConnectData());
                break;
            case CALC_LOGOUT_BUFFER_SIZE:
                size = getStringParamsSize(p.getDestHost() + ":" + p.getDestPort(), p.getSession());
                break;
        }
        return size;
    }

    protected int onSsCalcMethods(Cmd30PacketSs packet, VpnPacket.LoginType type, MethodType methodType) {
        int size = 0;
        Cmd30PacketSs p = (Cmd30PacketSs) packet;
        switch (methodType) {
            case CALC_SERIALIZE_DEST_SIZE:
                size = getStringParamsSize(p.getDestHost() + ":" + p.getDestPort());
                break;
            case CALC_SESSION_BUFFER_SIZE:
                size = getStringParamsSize(p.getDestHost() + ":" + p.getDestPort(), p.getSession(), p.getNormalParam().getConnectData(),
                        p.getForwardHost()) + 2 + 1;
                break;
            case CALC_LOGOUT_BUFFER_SIZE:
                size = getStringParamsSize(p.getDestHost() + ":" + p.getDestPort(), p.getSession());
                break;
        }
        return size;
    }

    protected int onCalcBufferSizeMethod(PacketBase packet, MethodType methodType) {
        VpnPacket p = (VpnPacket) packet;
        int size = 0;
        // Login types outside the six CMD30 ones match no case and leave size 0. The cast assumes
        // the packet class matches its login type.
        switch (p.getLoginType()) {
            case LT_CMD30_TCP_NORMAL:
            case LT_CMD30_TCP_SESSION:
            case LT_CMD30_TCP_LOGOUT:
                size = onTcpCalcMethods((Cmd30PacketTcp) p, p.getLoginType(), methodType);
                break;
            case LT_CMD30_SS_NORMAL:
            case LT_CMD30_SS_SESSION:
            case LT_CMD30_SS_LOGOUT:
                size = onSsCalcMethods((Cmd30PacketSs) p, p.getLoginType(), methodType);
        }
        return size;
    }

	protected void onTcpBufferSerializa(Cmd30PacketTcp p, ByteBuffer byteBuffer, MethodType methodType, VpnPacket.LoginType loginType) {
		switch (methodType) {
			case SERIALIZE_NOMAL:
				serializeStringParams(byteBuffer, p.getDestHost() + ":" + p.getDestPort());
				break;
			case SERIALIZE_SESSION:
				serializeStringParams(byteBuffer, p.getDestHost() + ":" + p.getDestPort(), p.getSession(), p.getNormalParam().getConnectData());
				break;
			case SERIALIZE_LOGOUT:
				serializeStringParams(byteBuffer, p.getDestHost() + ":" + p.getDestPort(), p.getSession());
				break;
		}
	}

	protected void onSsBufferSerializa(Cmd30PacketSs p, ByteBuffer byteBuffer, MethodType methodType, VpnPacket.LoginType loginType) {
		switch (methodType) {
			case SERIALIZE_NOMAL:
				serializeStringParams(byteBuffer, p.getDestHost() + ":" + p.getDestPort());
				break;
			case SERIALIZE_SESSION:
				serializeStringParams(byteBuffer, p.getDestHost() + ":" + p.getDestPort(), p.getSession(), p.getNormalParam().getConnectData(),
						p.getForwardHost());

				byteBuffer.putShort((short) p.getForwardPort());
				byteBuffer.put((byte) p.getForwardProtocol().getValue());
				break;
			case SERIALIZE_LOGOUT:
				serializeStringParams(byteBuffer, p.getDestHost() + ":" + p.getDestPort(), p.getSession());
				break;
		}
	}

	protected void onSerializaBufferMethod(PacketBase packet, ByteBuffer byteBuffer, MethodType methodType) {
		VpnPacket p = (VpnPacket) packet;
		switch (p.getLoginType()) {
			case LT_CMD30_TCP_NORMAL:
			case LT_CMD30_TCP_SESSION:
			case LT_CMD30_TCP_LOGOUT:
				onTcpBufferSerializa((Cmd30PacketTcp) p, byteBuffer, methodType, p.getLoginType());
				break;
			case LT_CMD30_SS_NORMAL:
			case LT_CMD30_SS_SESSION:
			case LT_CMD30_SS_LOGOUT:
				onSsBufferSerializa((Cmd30PacketSs) p, byteBuffer, methodType, p.getLoginType());
		}
	}

    @Override
    protected int calcSerializaBufferSize(PacketBase packet) {
        LogUtils.eLog(getClass().getName(),"calcSerializaBufferSize");
        // Adds the session-sized CMD30 fields to the base class size for every login type. Since
        // the session field set contains the normal and logout sets, the buffer is at least as
        // large as any variant's CMD30 data plus what the base adds.
        return onCalcBufferSizeMethod(packet,MethodType.CALC_SESSION_BUFFER_SIZE)+ super.calcSerializaBufferSize(packet);
    }

    @Override
    int calcSessionBufferSize(PacketBase packet) {
        return onCalcBufferSizeMethod(packet, MethodType.CALC_SESSION_BUFFER_SIZE);
    }

    @Override
    int calcLogoutBufferSize(PacketBase packet) {
        return onCalcBufferSizeMethod(packet, MethodType.CALC_LOGOUT_BUFFER_SIZE);
    }

    @Override
    void serializeSessionData(PacketBase packet, ByteBuffer byteBuffer) {
		// Writes the session layout for whichever kind the login type names, even when the login
		// type itself is not a session one.
		onSerializaBufferMethod(packet, byteBuffer, MethodType.SERIALIZE_SESSION);
	}

	@Override
	void serializeLogoutData(PacketBase packet, ByteBuffer byteBuffer) {
		onSerializaBufferMethod(packet, byteBuffer, MethodType.SERIALIZE_LOGOUT);
	}

	@Override
	protected void serializeProtocolData(PacketBase packet, ByteBuffer byteBuffer) {
		LogUtils.eLog(getClass().getName(),"serializeProtocolData");
		VpnPacket p = (VpnPacket) packet;
		// NORMAL writes the destination and then lets the base class write its data. SESSION and
		// LOGOUT write only their own fields and skip the base class.
		switch (p.getLoginType()) {
			case LT_CMD30_TCP_NORMAL:
			case LT_CMD30_SS_NORMAL:
				onSerializaBufferMethod(packet, byteBuffer, MethodType.SERIALIZE_NOMAL);
				super.serializeProtocolData(packet,byteBuffer);
				break;
			case LT_CMD30_TCP_SESSION:
			case LT_CMD30_SS_SESSION:
				onSerializaBufferMethod(packet, byteBuffer, MethodType.SERIALIZE_SESSION);
				break;
			case LT_CMD30_TCP_LOGOUT:
			case LT_CMD30_SS_LOGOUT:
				onSerializaBufferMethod(packet, byteBuffer, MethodType.SERIALIZE_LOGOUT);
				break;
		}
	}

}
