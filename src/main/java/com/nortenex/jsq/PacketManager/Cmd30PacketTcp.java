/*
 * Adds a destination host and port to Cmd10Packet and marks the protocol as CMD30. Every check
 * first requires a non-empty host and a non-zero port, then defers to Cmd10's session or logout
 * rule or to the full user check.
 */
package com.nortenex.jsq.PacketManager;

import android.text.TextUtils;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.Cmd;

/**
 * http 代理协议
 * */
public class Cmd30PacketTcp extends Cmd10Packet {
	String m_destHost;
	int m_destPort;
	
	public Cmd30PacketTcp(ResultInterface context) {
		super(context);
		m_Protocol = Cmd.CMD30;
		m_destPort = 0;
	}
	
	protected boolean checkDestParam() {
		return !TextUtils.isEmpty(m_destHost) && m_destPort != 0;
	}
	
	@Override
	protected boolean checkLoginFromSession() {
		return checkDestParam() && super.checkLoginFromSession(); 
	}

	@Override
	protected boolean checkLogout() {
		return checkDestParam() && super.checkLogout(); 
	}
	
	@Override
	protected boolean checkLoginFromNomal() {
		switch(m_loginType) {
		case LT_CMD30_TCP_NORMAL:
		case LT_CMD30_TCP_SESSION:
			// Only the CMD30 TCP login types are accepted; LT_NORMAL or LT_SESSION on this packet
			// makes builder return null.
			return checkDestParam() && checkLoginFromUser();
		default:
			return false;
		}
	}
	
	public Cmd30PacketTcp setDestHost(String host) {
		m_destHost = host;
		return this;
	}
	
	public String getDestHost() {
		return m_destHost;
	}
	
	public Cmd30PacketTcp setDestPort(int port) {
		m_destPort = port;
		return this;
	}
	
	public int getDestPort() {
		return m_destPort;
	}
}
