/*
 * A forwarding packet that adds a destination host and port to Cmd22Packet and switches the
 * protocol to CMD30. Each check first requires both destination fields and then the parent's
 * check, so a session build needs the destination plus every Cmd22 forward field.
 */
package com.nortenex.jsq.PacketManager;

import android.text.TextUtils;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.Cmd;

/**
 * socks5 协议包
 * */
public class Cmd30PacketSs extends Cmd22Packet{
	String m_destHost;
	int m_destPort;
	
	//with vpn
	Cmd30PacketSs(ResultInterface context) {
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
		case LT_CMD30_SS_NORMAL:
		case LT_CMD30_SS_SESSION:
			// Only the CMD30 SS types pass here; with LT_NORMAL this returns false even when the
			// user parameters are complete.
			return checkDestParam() && checkLoginFromUser();
		default:
			return false;
		}
	}
	
	public Cmd30PacketSs setDestHost(String host) {
		m_destHost = host;
		return this;
	}
	
	public String getDestHost() {
		return m_destHost;
	}
	
	public Cmd30PacketSs setDestPort(int port) {
		m_destPort = port;
		return this;
	}
	
	public int getDestPort() {
		return m_destPort;
	}
}
