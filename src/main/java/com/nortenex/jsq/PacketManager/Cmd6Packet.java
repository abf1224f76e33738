/*
 * Packet with a flag and an optional byte stream; builder accepts it only when the protocol is
 * CMD6 and the command and tag are set. Its context text uses the Cmd4 layout plus the flag, and
 * the stream is only held for callers and plays no part in building.
 */
package com.nortenex.jsq.PacketManager;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.Cmd;

public class Cmd6Packet extends DBPacket {
	protected int m_flag;
	protected byte[] m_stream;
	
	public Cmd6Packet(ResultInterface context, boolean isScreen) {
		super(context, isScreen);
		m_Protocol = Cmd.CMD6;
		m_flag = 0;
		m_stream = null;
	}
	
	public Cmd6Packet setFlag(int flag) {
		m_flag = flag;
		return this;
	}

	@Override
	public DBPacket builder() {
		if(m_Protocol != null && m_Protocol == Cmd.CMD6 && m_Cmd != null && m_tag != null) {
			return this;
		} else {
			return null;
		}
	}

	@Override
	public String getPacketContext() {
		StringBuilder builder = new StringBuilder();
		builder.append((m_tag == null ? "" : m_tag) + ":");
		builder.append((m_Protocol == null ? "" : m_Protocol.getValue()) + ":");
		builder.append((m_Cmd == null ? "" : m_Cmd) + ":");
		builder.append((m_SubCmd == null? "" : m_SubCmd) + ":");
		// For example, tag "a", command "b", no sub-command and flag 3 give "a:<protocol
		// value>:b::3".
		builder.append(String.valueOf(m_flag));
		return builder.toString();
	}
	
	public void setStream(byte[] stream) {
		m_stream = stream;
	}
	
	public byte[] getStream() {
		return m_stream;
	}
}
