/*
 * Base for VPN packets that need a login. The caller picks a LoginType and supplies
 * NormalLoginParams. builder sends each normal, session or logout type to the matching abstract
 * check and returns this when the check passes, null otherwise. checkLoginFromUser is the shared
 * test for a complete set of user credentials.
 */
package com.nortenex.jsq.PacketManager;

import android.text.TextUtils;

import com.nortenex.jsq.ResultData.ResultInterface;

/**
 * 需要登录的vpn协议包基类
 * */
public abstract class VpnPacket extends PacketBase {
	protected NormalLoginParams m_normalParam;
	public enum LoginType {
		LT_NORMAL(1),
		LT_SESSION(2),
		LT_LOGOUT(3),
		LT_CMD30_TCP_NORMAL(11),
		LT_CMD30_TCP_SESSION(12),
		LT_CMD30_TCP_LOGOUT(12),
		LT_CMD30_SS_NORMAL(13),
		LT_CMD30_SS_SESSION(14),
		LT_CMD30_SS_LOGOUT(15);
		private int value;
		LoginType(int v) {value = v;}
		public int getValue() {return value;}
	}
	
	public enum ForwardProtocol {
		FORWARD_PROTOCOL_TCP(0),
		FORWARD_PROTOCOL_UDP(1);
		private int value;
		ForwardProtocol(int v) {value = v;}
		public int getValue() {return value;}
	}
	
	protected LoginType m_loginType;
	
	VpnPacket(ResultInterface context) {
		super(context);
	}
	
	public LoginType getLoginType() {
		return m_loginType;
	}
	
	public VpnPacket setLoginType(LoginType type) {
		m_loginType = type;
		return this;
	}
	
	public VpnPacket setNormalLoginParam(NormalLoginParams param) {
		m_normalParam = param;
		return this;
	}

	public NormalLoginParams getNormalParam() {
		return m_normalParam;
	}
	
	
	protected abstract boolean checkLoginFromNomal();
	protected abstract boolean checkLoginFromSession();
	protected abstract boolean checkLogout();
	
	@Override
	public VpnPacket builder() {
		boolean result = false;
		// For example, a Cmd30PacketTcp with LT_CMD30_TCP_SESSION goes to its
		// checkLoginFromSession, which needs the destination, the session and the connect data.
		switch(m_loginType) {
		case LT_NORMAL:
		case LT_CMD30_TCP_NORMAL:
		case LT_CMD30_SS_NORMAL:
			result = checkLoginFromNomal();
			break;
		case LT_SESSION:
		case LT_CMD30_TCP_SESSION:
		case LT_CMD30_SS_SESSION:
			result = checkLoginFromSession();
			break;
		case LT_LOGOUT:
		case LT_CMD30_TCP_LOGOUT:
		case LT_CMD30_SS_LOGOUT:
			result = checkLogout();
			break;
		}
		return result ? this : null;
	}

	/**
	 * Returns false when no parameters were set, and also when the node id is 0 or either
	 * acceleration setting is null.
	 */
	protected boolean checkLoginFromUser() {
		return m_normalParam != null 
			&& !TextUtils.isEmpty(m_normalParam.getUserName()) 
			&& !TextUtils.isEmpty(m_normalParam.getPassword()) 
			&& !TextUtils.isEmpty(m_normalParam.getConnectData())
			&& m_normalParam.getNodeId() != 0
			&& m_normalParam.getAccelerateRang() != null
			&& m_normalParam.getAccelerateMode() != null;
	}

	@Override
	public String getPacketContext() {
		// The subclasses shown do not override this, so their context text is null.
		return null;
	}
}
