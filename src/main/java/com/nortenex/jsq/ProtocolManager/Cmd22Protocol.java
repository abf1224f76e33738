/*
 * Builds CMD22 node payloads that add a forward target to the session, and decodes replies into a
 * NodeResult tagged CMD22.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.Cmd22Packet;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.ResultData.NodeResult;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.ByteBuffer;

public class Cmd22Protocol extends NodeProtocol {

	@Override
	int calcSessionBufferSize(PacketBase packet) {
		Cmd22Packet p = (Cmd22Packet) packet;
		// Summed string sizes do not depend on order, so this list may order the strings
		// differently from serializeSessionData.
		return getStringParamsSize(p.getSession(), p.getForwardHost(), p.getNormalParam().getConnectData())
				+ 3;  //forward port + forward protocol
	}

	@Override
	int calcLogoutBufferSize(PacketBase packet) {
		Cmd22Packet p = (Cmd22Packet) packet;
		return getStringParamsSize(p.getSession() + p.getNormalParam().getConnectData());
	}

	@Override
	void serializeSessionData(PacketBase packet, ByteBuffer byteBuffer) {
		Cmd22Packet p = (Cmd22Packet) packet;
		//session data
		serializeStringParams(byteBuffer, p.getSession(), p.getNormalParam().getConnectData(), p.getForwardHost());
		//forward data
		byteBuffer.putShort((short)p.getForwardPort());
		byteBuffer.put((byte)p.getForwardProtocol().getValue());
	}

	@Override
	void serializeLogoutData(PacketBase packet, ByteBuffer byteBuffer) {
		Cmd22Packet p = (Cmd22Packet) packet;
		serializeStringParams(byteBuffer, p.getSession());
	}

	@Override
	public Object deserialization(ByteBuffer buf) {
		NodeResult res = new NodeResult();
		res.protocol = Cmd.CMD22;
		deserialResults(buf, res);
		return res;
	}
}
