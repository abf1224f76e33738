/*
 * A VPN packet for port forwarding that carries a session and the forward host, port and protocol,
 * each set through chained setters. VpnPacket.builder calls the checks below. Normal logins need
 * the full user parameters. Session logins need every forward field as well as the session and
 * connect data. Logout needs only the session.
 */
package com.nortenex.jsq.PacketManager;

import android.text.TextUtils;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.Cmd;

//with vpn
public class Cmd22Packet extends VpnPacket {
	String m_session;
	int m_forwardPort;
	String m_forwardHost;
	ForwardProtocol m_forwardProtocol;
	
	Cmd22Packet(ResultInterface context) {
		super(context);
		m_Protocol = Cmd.CMD22;
		// Port 0 means unset, and checkLoginFromSession rejects it, so a port must be set before a
		// session build can succeed.
		m_forwardPort = 0;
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
		return !TextUtils.isEmpty(m_session) 
			&& !TextUtils.isEmpty(m_normalParam.getConnectData()) 
			&& !TextUtils.isEmpty(m_forwardHost) 
			&& m_forwardPort != 0 
			&& m_forwardProtocol != null;
	}

	@Override
	protected boolean checkLogout() {
		return !TextUtils.isEmpty(m_session);
	}	
	public Cmd22Packet setSession(String session) {
		m_session = session;
		return this;
	}
	
	public String getSession() {
		return m_session;
	}
	
	public Cmd22Packet setForwardHost(String host) {
		m_forwardHost = host;
		return this;
	}
	
	public String getForwardHost() {
		return m_forwardHost;
	}
	
	public Cmd22Packet setForwardPort(int port) {
		m_forwardPort = port;
		return this;
	}
	
	public int getForwardPort() {
		return m_forwardPort;
	}
	
	public Cmd22Packet setForwardProtocol(ForwardProtocol protocol) {
		m_forwardProtocol = protocol;
		return this;
	}
	
	public ForwardProtocol getForwardProtocol() {
		return m_forwardProtocol;
	}
}
