/*
 * Base for every outgoing packet, holding the protocol, serialized bytes, parsed result, result
 * callback, send time, a caller object passed through to the reply, the connection used and a
 * timeout callback. Subclasses implement builder, which returns this when the packet is complete
 * and null otherwise, and getPacketContext for error messages. Fields are set through plain
 * setters, and notifyTimeout is the only behaviour here.
 */
package com.nortenex.jsq.PacketManager;

import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.ByteBuffer;

/**
 * 发包基类
 * */
public abstract class PacketBase {
	protected Cmd m_Protocol;
	protected ByteBuffer m_serializeData;
	protected Object m_result;
	protected ResultInterface m_resultCallback;//协议回调接口，支持协议异步完成
	protected long m_sendTime;					//发送时间
	protected Object m_object;			//用户透传对象，子协议可能用得上
	protected TcpConnectionY m_sendCon;
	protected TimeoutInterface m_timeoutCallback;
	/**
	 * Passed to the timeout callback in place of the packet when it is non-null.
	 */
	protected Object m_timeoutContext;
	PacketBase(ResultInterface context) {
		m_result = null;
		m_serializeData = null;
		m_resultCallback = context;
		m_Protocol = null;
		m_object = null;
		m_sendCon = null;
		m_timeoutCallback = null;
		m_timeoutContext = null;
	}
	
	/**
	 * 协议构造完成
	 * */
	public abstract PacketBase builder();
	/**
	 * 所有包都需要添加，方便打印错误信息
	 * */
	public abstract String getPacketContext();
	
	public void setSendedConnection(TcpConnectionY con) {
		m_sendCon = con;
	}
	
	public TcpConnectionY getSendedConnection() {
		return m_sendCon;
	}
	
	/**透传给返回包，子类按需使用*/
	public void setObject(Object object) {
		m_object = object;
	}
	
	public Object getObject() {
		return m_object;
	}
	
	/**
	 * 解析包后设置结果
	 * */
	public void setResult(Object result) {
		m_result = result;
	}
	
	public Object getResult() {
		return m_result;
	}
	
	public void setSerializeData(ByteBuffer sendData) {
		m_serializeData = sendData;
	}
	
	public ByteBuffer getSerializaData() {
		return m_serializeData;
	}
	
	/**
	 * 获取协议回调接口
	 * */
	public ResultInterface getRustCallback() {
		return m_resultCallback;
	}
	
	public void setSendTime(long time) {
		m_sendTime = time;
	}

	public long getSendTime() {
		return m_sendTime;
	}
	
	public PacketBase setProtocol(Cmd p) {
		m_Protocol = p;
		return this;
	}
	
	public Cmd getProtocol() {
		return m_Protocol;
	}
	
	public void setTimeoutCallback(TimeoutInterface callback, Object obj) {
		m_timeoutCallback = callback;
		m_timeoutContext = obj;
	}
	
	/**
	 * Does nothing without a callback; otherwise it calls onTimeout with null as the first
	 * argument and the stored context, or this packet when no context was given.
	 */
	public void notifyTimeout() {
		if(m_timeoutCallback != null) {
			m_timeoutCallback.onTimeout(null, (m_timeoutContext == null ? this : m_timeoutContext));
		}
	}
	
}
