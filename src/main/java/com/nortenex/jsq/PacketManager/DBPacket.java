/*
 * Base for packets that carry a command string, a parsed sub-command, a tag, optional string
 * parameters and a retry count on top of PacketBase. Setters return this for chaining, and
 * subclasses decide in builder which of these fields must be present.
 */
package com.nortenex.jsq.PacketManager;

import android.text.TextUtils;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.MsgType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*0x '协议那一层' 需要进数据库的包进行的扩展*/
public abstract class DBPacket extends PacketBase {
	protected boolean m_isScreen;		//是否需要保存 
	protected String m_Cmd;				//协议 常规使用
	protected MsgType m_SubCmd;			//协议 解析使用
	protected String m_tag;
	protected Map<String, String> m_params;
	/**
	 * Remaining retries, counted down by retry().
	 */
	protected int m_retry;//重试次数
	
	protected DBPacket(ResultInterface context, boolean isScreen) {
		super(context);
		m_isScreen = isScreen;
		m_Cmd = null;
		m_SubCmd = null;
		m_tag = null;
		m_params = null;
		m_retry = 0;
	}
	
	public boolean isScreen() {
		return m_isScreen;
	}
	
	public DBPacket setCmd(String cmd) {
		m_Cmd = cmd;
		return this;
	}
	
	public String getCmd() {
		return m_Cmd;
	}
	
	public DBPacket setSubCmd(MsgType subCmd) {
		m_SubCmd = subCmd;
		return this;
	}
	
	public MsgType getSubCmd() {
		return m_SubCmd;
	}
	
	public DBPacket setTag(String tag) {
		m_tag = tag;
		return this;
	}
	
	public DBPacket setRetry(int retry) {
		m_retry = retry;
		return this;
	}
	
	/**
	 * Each call spends one retry; after setRetry(2) it returns true, true, then false.
	 */
	public boolean retry() {
		if(m_retry != 0) {
			m_retry--;
			return true;
		} else {
			return false;
		}
	}
	
	public String getTag() {
		return m_tag;
	}
	
	public DBPacket addParam(String key, String value) {
		// Pairs with an empty key or value are dropped silently, the map is created on first use,
		// and a repeated key replaces the earlier value.
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			if(m_params == null) {
				m_params = new HashMap<String, String>();
			}
			m_params.put(key, value);
		}
		return this;
	}
	
	public DBPacket addParam(String key, int value) {
		return addParam(key, String.valueOf(value));
	}
	
	public Map<String, String> getParams() {
		if(m_params != null) {
			// Returns a read-only view, or null if no parameter was ever kept.
			return Collections.unmodifiableMap(m_params);
		}
		return null;
	}
	
	@Override
	public void notifyTimeout() {
		super.notifyTimeout();
	}
}
