/*
 * Reads and writes the fields of an IPv4 header inside a byte buffer held by a ProtocolContext,
 * using big-endian order for multi-byte fields. Setters return this so calls can be chained, and
 * calcCheckSum fills in the header checksum once the other fields are set.
 */
package com.nortenex.jsq.NativeProtocol;

import com.nortenex.jsq.tcp.util.CommonMethods;

import java.nio.ByteOrder;

public class IPProtocolV4 {
    /**
     * Version and header length share byte 0, and flags and fragment offset share bytes 6 and 7,
     * so each of those pairs has the same offset.
     */
    protected final static int iVer = 0;
    protected final static int iHeaderSize = 0;
    protected final static int iTos = 1;
    protected final static int iTotalLen = 2;
    protected final static int iId = 4;
    protected final static int iFlags = 6;
    protected final static int iOffset = 6;
    protected final static int iTtl = 8;
    protected final static int iProtocol = 9;
    protected final static int iCheckSum = 10;
    protected final static int iSrcIp = 12;
    protected final static int iDestIp = 16;

    ProtocolContext m_context;

    public IPProtocolV4(byte []data, int offset, int length){
        m_context = ProtocolContext.createContext(data, offset, length);
    }

    /**
     * Points this object at another buffer so one instance can be reused across packets.
     */
    public void wrap(byte[] data, int offset, int length){
        m_context.wrap(data, offset, length);
    }

    /**
     * The version occupies the high nibble of byte 0; the low nibble is kept.
     */
    public IPProtocolV4 setProtocolVersion(byte version){
        byte iVer = m_context.readByte(iHeaderSize);
        iVer = (byte) ((iVer & 0x0F) | (version << 4));
        m_context.writeByte(iHeaderSize, iVer);
        return this;
    }

    public byte getProtocolVersion(){
        byte iVer = m_context.readByte(iHeaderSize);
        return (byte)(iVer >> 4);
    }

    /**
     * The length field counts 32-bit words, so size is divided by 4: 20 bytes is stored as 5. The
     * high nibble is kept.
     */
    public IPProtocolV4 setHeaderSize(int size){
        byte iVer = m_context.readByte(iHeaderSize);
        iVer = (byte) ((iVer & 0xF0) | ((size / 4) & 0x0F));
        m_context.writeByte(iHeaderSize, iVer);

        return this;
    }

    /**
     * Example: a first byte of 0x45 gives 5 * 4 = 20 bytes.
     */
    public int getHeaderSize(){
        byte iVer = m_context.readByte(iHeaderSize);
        return (iVer & 0x0F) * 4;
    }

    public IPProtocolV4 setTos(byte tos){
        m_context.writeByte(iTos, tos);
        return this;
    }

    public int getTos(){
        return m_context.readByte(iTos);
    }

    public IPProtocolV4 setTotalSize(short size){
        m_context.writeShort(iTotalLen, size, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getTotalSize(){
        return m_context.readShort(iTotalLen, ByteOrder.BIG_ENDIAN);
    }

    public IPProtocolV4 setIdentification(short id){
        m_context.writeShort(iId, id, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getIdentification(){
        return m_context.readShort(iId, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Flags are the top three bits of byte 6, and the given bits are OR-ed into them.
     */
    public IPProtocolV4 setFlag(byte flag){
        byte bb = m_context.readByte(iFlags);
        bb |= (byte)(flag << 5);
        m_context.writeByte(iFlags, bb);
        return this;
    }

    public int getFlag(){
        byte flag = m_context.readByte(iFlags);
        return flag >> 5;
    }

    /**
     * The fragment offset is the low 13 bits of bytes 6 and 7; o is masked to 13 bits and OR-ed
     * in, leaving the flag bits untouched.
     */
    public IPProtocolV4 setOffset(short o){
        short offset = m_context.readShort(iOffset, ByteOrder.BIG_ENDIAN);
        offset  |= (o & 0x1FFF);
        m_context.writeShort(iOffset, offset, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public int getOffset(){
        short offset = m_context.readShort(iOffset, ByteOrder.BIG_ENDIAN);
        return offset & 0x1FFF;
    }

    public IPProtocolV4 setTtl(byte ttl){
        m_context.writeByte(iTtl, ttl);
        return this;
    }

    public int getTtl(){
        return m_context.readByte(iTtl);
    }

    public IPProtocolV4 setProtocol(byte protocol){
        m_context.writeByte(iProtocol, protocol);
        return this;
    }

    public byte getProtocol(){
        return m_context.readByte(iProtocol);
    }

    public IPProtocolV4 setCheckSum(short checksum){
        m_context.writeShort(iCheckSum, checksum, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getCheckSum(){
        return m_context.readShort(iCheckSum, ByteOrder.BIG_ENDIAN);
    }

    public IPProtocolV4 setSrcIp(int srcip){
        m_context.writeInt(iSrcIp, srcip, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public int getSrcIp(){
        return m_context.readInt(iSrcIp, ByteOrder.BIG_ENDIAN);
    }

    public IPProtocolV4 setDestIp(int destip){
        m_context.writeInt(iDestIp, destip, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public int getDestIp(){
        return m_context.readInt(iDestIp, ByteOrder.BIG_ENDIAN);
    }

    /**
     * The checksum field is zeroed first because the sum runs over the whole header, including
     * that field. The sum covers getHeaderSize() bytes from the context's offset, so the header
     * length must be set before this call.
     */
    public void calcCheckSum(){
        //计算校验和

        m_context.writeShort(iCheckSum, (short)0, ByteOrder.BIG_ENDIAN);

        short checksum = CommonMethods.checksum(0L, m_context.getData(), m_context.getOffset(), getHeaderSize());
        m_context.writeShort(iCheckSum, checksum, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Size of a header without options: the destination address ends at byte 20.
     */
    public static int getIpHeadSize(){
        return iDestIp + 4;
    }


}
