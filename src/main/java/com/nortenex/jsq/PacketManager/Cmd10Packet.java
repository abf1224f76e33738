/*
 * Describes the packet that connects to the VPN server and decides, when VpnPacket.builder runs,
 * whether enough data is present for the chosen login type. Normal logins need the full user
 * parameters, session logins need a session plus connect data, and logout needs only a session.
 */
package com.nortenex.jsq.PacketManager;

import android.text.TextUtils;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.Cmd;

/***************** 控制服务器 协议 *********************/
//连接vpn服务器
public class Cmd10Packet extends VpnPacket {

	protected String m_session;
	
	public Cmd10Packet(ResultInterface context) {
		super(context);
		m_Protocol = Cmd.CMD10;
	}
	
	@Override
	protected boolean checkLoginFromNomal() {
		switch(m_loginType) {
		case LT_NORMAL:
		case LT_SESSION:
			return checkLoginFromUser();
		default:
			return false;
		}
	}

	@Override
	protected boolean checkLoginFromSession() {
		return !TextUtils.isEmpty(m_session) && !TextUtils.isEmpty(m_normalParam.getConnectData());
	}

	@Override
	protected boolean checkLogout() {
		return !TextUtils.isEmpty(m_session);
	}

	public Cmd10Packet setSession(String session) {
		m_session = session;
		return this;
	}
	
	public String getSession() {
		return m_session;
	}
}
