/*
 * Device-login packet that builder accepts only when its protocol is CMD4 and both the command and
 * the tag are set.
 */
package com.nortenex.jsq.PacketManager;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.Cmd;

//设备登录
public class Cmd4Packet extends DBPacket {


	public Cmd4Packet(ResultInterface context, boolean isScreen) {
		super(context, isScreen);
		m_Protocol = Cmd.CMD4;
	}

	@Override
	public DBPacket builder() {
		if(m_Protocol != null && m_Protocol == Cmd.CMD4 && m_Cmd != null && m_tag != null) {
			return this;
		} else {
			return null;
		}
	}

	@Override
	public String getPacketContext() {
		// Fields are joined with colons and nulls become empty; tag "a", command "b" and no
		// sub-command give "a:<protocol value>:b:".
		StringBuilder builder = new StringBuilder();
		builder.append((m_tag == null ? "" : m_tag) + ":");
		builder.append((m_Protocol == null ? "" : m_Protocol.getValue()) + ":");
		builder.append((m_Cmd == null ? "" : m_Cmd) + ":");
		builder.append((m_SubCmd == null? "" : m_SubCmd));
		return builder.toString();
	}
}
