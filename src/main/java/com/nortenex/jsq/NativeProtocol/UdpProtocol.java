/*
 * Reads and writes the four big-endian fields of a UDP header in place, through a ProtocolContext
 * window that starts at the header. It computes the checksum over a pseudo-header plus the whole
 * window. The window size, not the stored length field, decides how many bytes are summed.
 */
package com.nortenex.jsq.NativeProtocol;

import com.nortenex.jsq.tcp.util.CommonMethods;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UdpProtocol {
	protected static final int iSrcPort = 0;
	protected static final int iDestPort = 2;
	protected static final int iDataSize = 4;
	protected static final int iCheckSum = 6;
	protected static final byte PROTOCOL = 17;

	ProtocolContext m_context;
	public UdpProtocol(byte[] buffer,int offset, int size) {
		m_context = ProtocolContext.createContext(buffer,offset,size);
	}
	public UdpProtocol setSrcPort(short u16) {
		m_context.writeShort(iSrcPort,u16,ByteOrder.BIG_ENDIAN);
		return this;
	}
	public short getSrcPort() {
		return m_context.readShort(iSrcPort,ByteOrder.BIG_ENDIAN);
	}
	public UdpProtocol setDestPort(short u16) {
		m_context.writeShort(iDestPort,u16,ByteOrder.BIG_ENDIAN);
		return this;
	}
	public short getDestPort() {
		return m_context.readShort(iDestPort,ByteOrder.BIG_ENDIAN);
	}
	public UdpProtocol setDataSize(short u16) {
		m_context.writeShort(iDataSize,u16,ByteOrder.BIG_ENDIAN);
		return this;
	}
	/**
	 * Returned as a signed short, so lengths above 32767 read as negative unless masked with
	 * 0xFFFF.
	 */
	public short getDataSize(){
		return m_context.readShort(iDataSize,ByteOrder.BIG_ENDIAN);
	}

	public UdpProtocol setCheckSum(short checkSum) {
		m_context.writeShort(iCheckSum,checkSum,ByteOrder.BIG_ENDIAN);
		return this;
	}
	public short getCheckSum(){
		return m_context.readShort(iCheckSum,ByteOrder.BIG_ENDIAN);
	}
	public void calcCheckSum(int ipSrc, int ipDest){
		int size=12+ m_context.getDataSize();
		ByteBuffer buffer=ByteBuffer.allocate(size);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// IP层的数据
		buffer.putInt(ipSrc);
		buffer.putInt(ipDest);
		buffer.put((byte) 0);
		buffer.put(UdpProtocol.PROTOCOL);
		buffer.putShort((short) m_context.getDataSize());
		// UDP层数据（含头部）
		m_context.writeShort(iCheckSum,(short)0,ByteOrder.BIG_ENDIAN);
		m_context.read(buffer,0, m_context.getDataSize());
		m_context.writeShort(iCheckSum,
				CommonMethods.checksum(0, buffer.array(),0, size), ByteOrder.BIG_ENDIAN);
	}
	/**
	 * Fixed at 8 bytes; callers use it to place the payload right after the header.
	 */
	public static int getUdpHeadSize(){
	    return 8;
    }
}
