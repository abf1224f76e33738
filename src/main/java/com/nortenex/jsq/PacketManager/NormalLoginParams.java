/*
 * Holds the user name, password, connect data, node id and acceleration range and mode used for a
 * VPN login, with setters that return this for chaining. VpnPacket.checkLoginFromUser needs every
 * field non-empty or non-null and the node id non-zero, while the session checks read only the
 * connect data.
 */
package com.nortenex.jsq.PacketManager;

import com.nortenex.jsq.common.AccelerateMode;
import com.nortenex.jsq.common.AccelerateRang;

public class NormalLoginParams {
	private String m_userName;
	private String m_password;
	private String m_connectData;
	/**
	 * Defaults to 0, which checkLoginFromUser treats as unset.
	 */
	private int m_nodeId;
	private AccelerateRang m_rang;
	private AccelerateMode m_mode;
	
	public NormalLoginParams setUserName(String userName) {
		m_userName = userName;
		return this;
	}

	public String getUserName() {
		return m_userName;
	}
	
	public NormalLoginParams setPassword(String password) {
		m_password = password;
		return this;
	}
	
	public String getPassword() {
		return m_password;
	}
	
	public NormalLoginParams setConnectData(String data) {
		m_connectData = data;
		return this;
	}
	
	public String getConnectData() {
		return m_connectData;
	}
	
	public NormalLoginParams setAccelerateRang(AccelerateRang rang) {
		m_rang = rang;
		return this;
	}
	
	public AccelerateRang getAccelerateRang() {
		return m_rang;
	}
	
	public NormalLoginParams setAccelerateMode(AccelerateMode mode) {
		m_mode = mode;
		return this;
	}
	
	public AccelerateMode getAccelerateMode() {
		return m_mode;
	}
	
	public NormalLoginParams setNodeId(int nodeId) {
		m_nodeId = nodeId;
		return this;
	}
	
	public int getNodeId() {
		return m_nodeId;
	}
	
}
