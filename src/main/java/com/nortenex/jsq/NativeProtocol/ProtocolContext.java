/*
 * Presents a window of a shared byte array, starting at a fixed offset, as a packet buffer with
 * byte, short and int reads and writes in either byte order. Every position passed in is relative
 * to the window start, and the int accessors go through the short ones, which go through single
 * bytes. The protocol header classes each hold one of these and write straight into the caller's
 * array, so several header views can share one packet.
 */
package com.nortenex.jsq.NativeProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtocolContext {
    private int m_offset;
    private int m_size;
    private byte[] m_data;

    ProtocolContext(byte[] data,int offset, int size) {
        m_data = data;
        m_offset = offset;
        m_size = size;
    }

    /**
     * Returns null rather than throwing when data is null, either number is negative, or the
     * window would run past the array end; for a 10-byte array, offset 4 with size 6 passes and
     * size 7 fails.
     */
    public static ProtocolContext createContext(byte[] data,int offset, int size){
        if(data == null || (offset < 0)|| (size < 0 )|| (offset + size ) > data.length){
            return null;
        }else{
            return new ProtocolContext(data, offset, size);
        }
    }

    /**
     * Repoints this context at another window without the range checks that createContext
     * performs.
     */
    public void wrap(byte[] data,int offset, int size) {
        m_data = data;
        m_offset = offset;
        m_size = size;
    }

    public void writeByte(int position, byte b) {
        m_data[m_offset + position] = b;
    }

    public byte readByte(int position) {
        return m_data[m_offset + position];
    }

    public void writeShort(int position, short i, ByteOrder byteOrder) {
        if(byteOrder == ByteOrder.BIG_ENDIAN){
            writeByte(position, (byte) (i >> 8));
            writeByte(position + 1, (byte) (i & 0x00FF));
        }else{
            writeByte(position, (byte) (i & 0x00FF));
            writeByte(position + 1, (byte) (i >> 8));
        }
    }

    public short readShort(int position, ByteOrder byteOrder) {
        // TODO:考虑数据不足两位的情况
        if(byteOrder == ByteOrder.BIG_ENDIAN){
            // Masking the low byte with 0xFF stops its sign from filling the high bits; for bytes
            // 0x12 and 0x80, big-endian gives 0x1280.
            return (short) ((short)(readByte(position) << 8) | (readByte(position+1) & 0xFF));
        }else{
            return (short) ((short)(readByte(position+1) << 8) | (readByte(position) & 0xFF));
        }
    }

    public void writeInt(int position, int i, ByteOrder byteOrder) {
        if(byteOrder == ByteOrder.BIG_ENDIAN){
            writeShort(position, (short)(i >> 16), byteOrder);
            writeShort(position + 2, (short)(i & 0xFFFF), byteOrder);
        }else{
            writeShort(position, (short)(i & 0xFFFF), byteOrder);
            writeShort(position + 2, (short) (i >> 16), byteOrder);
        }
    }

    public int readInt(int position, ByteOrder byteOrder) {
        // TODO:考虑数据不足四位的情况
        if(byteOrder == ByteOrder.BIG_ENDIAN){
            return (readShort(position, byteOrder) << 16) | (readShort(position + 2, byteOrder) & 0xFFFF);
        }else{
            return (readShort(position+2, byteOrder) << 16) | (readShort(position, byteOrder) & 0xFFFF);
        }
    }

    /**
     * Copies from buffer[offset] into the window starting at pos, stopping at length bytes or at
     * the end of buffer, whichever comes first, and returns the count copied; offset 2 and length
     * 10 on an 8-byte buffer copy 6 bytes.
     */
    public int write(int pos,  byte[] buffer, int offset, int length) {
        // TODO:修改为更高效的方式
        int minSize = Math.min(length + offset, buffer.length);
        for (int i = offset; i < minSize; i++) {
            writeByte(pos, buffer[i]);
            pos++;
        }
        return minSize - offset;
    }

    public int getDataSize() {
        return m_size;
    }

    public void read(ByteBuffer buffer,int position, int len) {
        buffer.put(m_data,m_offset + position,len);
    }

    public byte[] getData() {
        return m_data;
    }

    public int getOffset() {
        return m_offset;
    }
}
