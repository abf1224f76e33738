/*
 * Reads and writes the fields of a TCP header in place, through a ProtocolContext window over the
 * caller's array that starts at the header's first byte. Every multi-byte field is big-endian, the
 * setters return this for chaining, and all offsets are fixed from the header start. calcCheckSum
 * sums a pseudo-header built from the given addresses together with a copy of the whole window, so
 * the window must span exactly the header plus payload, and the checksum must be computed after
 * every other field is set.
 */
package com.nortenex.jsq.NativeProtocol;

import com.nortenex.jsq.tcp.util.CommonMethods;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TcpProtocol {
	/**
	 * These are flag bits as they appear in the flags byte and are combined with OR, so a SYN-ACK
	 * reads back from getFlag as 18.
	 */
	public final static byte F_FIN = 1;
	public final static byte F_SYN = 2;
	public final static byte F_RST = 4;
	public final static byte F_PSH = 8;
	public final static byte F_ACK = 16;
	public final static byte F_URG = 32;

	protected static final int iSrcPort = 0;
	protected static final int iDestPort = 2;
	protected static final int iSeqNumber = 4;
	protected static final int iAckNumber = 8;
	protected static final int iHeaderLen = 4 + 8;
	protected static final int iFlags = 4 + 9;
    protected static final int iWindow = 4 + 10;
	protected static final int iCheckSum = 4 + 12;
    protected static final int iUrgentPointer = 4 + 14;
	protected static final byte PROTOCOL = 6;


	/**
	 * This is null when the constructor range fails ProtocolContext.createContext, and in that
	 * case every accessor throws NullPointerException.
	 */
	ProtocolContext m_context;
	public TcpProtocol(byte[] buffer,int offset, int size) {
		m_context = ProtocolContext.createContext(buffer,offset,size);
	}

	public void wrap(byte[] buffer,int offset, int size) {
		m_context.wrap(buffer, offset, size);
	}
	public TcpProtocol setHeaderLen(int iLen){
		byte b= m_context.readByte(iHeaderLen);                                         // 原始
		// The old high nibble is cleared before the new nibble is ORed in, and the low nibble is
		// kept. For example, 20 bytes gives 5<<4, which is 0x50.
		byte hi=(byte) (((byte) (iLen / 4)) << 4);                                  // 以4字节为单位，放入高4位
		m_context.writeByte(iHeaderLen,(byte)(hi|(b&0x0F)));
		return this;
	}
	public int getHeaderLen(){
		byte len = m_context.readByte(iHeaderLen);
		// Masking after the shift drops the sign bits, so a stored 0x80 gives 8 and a length of 32
		// bytes instead of a negative value.
		len = (byte) (len>>4&0xF);   // 保留高4位
		return len*4;   // 4字节为单位 -> byte
	}
	public  int getFlag(){
		return m_context.readByte(iFlags)&0x3F; //只关注后6位
	}
	public int getWindow(){
		// The window is returned as an unsigned 16-bit value, so values of 0x8000 and above
		// stay positive.
		return m_context.readShort(iWindow,ByteOrder.BIG_ENDIAN) & 0xFFFF;
	}
	public  TcpProtocol setSeqNumber(int seq){
		m_context.writeInt(iSeqNumber,seq,ByteOrder.BIG_ENDIAN);
		return this;
	}
	public int getSeqNumber(){
		return m_context.readInt(iSeqNumber,ByteOrder.BIG_ENDIAN);
	}

	/**
	 * Gives the 32-bit sequence number as unsigned: 0xFFFFFFFF is -1 from getSeqNumber but
	 * 4294967295 here.
	 */
	public long getSeqNumberU(){
		return Integer.toUnsignedLong(m_context.readInt(iSeqNumber,ByteOrder.BIG_ENDIAN));
	}
	public long getAckNumberU() {
		return Integer.toUnsignedLong(m_context.readInt(iAckNumber,ByteOrder.BIG_ENDIAN));
	}
	public TcpProtocol setAckNumber(int ack){
		m_context.writeInt(iAckNumber,ack,ByteOrder.BIG_ENDIAN);
		return this;
	}
	public int getAckNumber(){
		return m_context.readInt(iAckNumber,ByteOrder.BIG_ENDIAN) ;
	}
	public TcpProtocol setSrcPort(short u16) {
		m_context.writeShort(iSrcPort,u16,ByteOrder.BIG_ENDIAN);
		return this;
	}
	public short getSrcPort() {
		return m_context.readShort(iSrcPort,ByteOrder.BIG_ENDIAN);
	}
	public TcpProtocol setDestPort(short u16) {
		m_context.writeShort(iDestPort,u16,ByteOrder.BIG_ENDIAN);
		return this;
	}
	public short getDestPort() {
		return m_context.readShort(iDestPort,ByteOrder.BIG_ENDIAN);
	}
	public TcpProtocol setCheckSum(short checkSum) {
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
		buffer.put(TcpProtocol.PROTOCOL);
		buffer.putShort((short) m_context.getDataSize());
		// Tcp层数据（含头部）
		m_context.writeShort(iCheckSum,(short)0,ByteOrder.BIG_ENDIAN);
		m_context.read(buffer,0, m_context.getDataSize());
		m_context.writeShort(iCheckSum,
				CommonMethods.checksum(0, buffer.array(),0, size), ByteOrder.BIG_ENDIAN);
	}
}
