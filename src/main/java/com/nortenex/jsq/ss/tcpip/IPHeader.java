/*
 * Writes an IPv4 header field by field into the caller's buffer through a ProtocolContext starting
 * at the header's offset; only the two addresses can be read back. Nothing is computed here:
 * length, identification and checksum are stored exactly as passed, so the caller must supply
 * every field, including a checksum that matches the final header bytes.
 */
package com.nortenex.jsq.ss.tcpip;

import com.nortenex.jsq.NativeProtocol.ProtocolContext;

import java.nio.ByteOrder;

/**
 * View over an IPv4 header at Offset in Data. Fields are big-endian at their RFC 791 offsets.
 */
public class IPHeader {
    static final int offset_ver_ihl = 0;
    static final int offset_tos = 1;
    static final int offset_tlen = 2;
    static final int offset_identification = 4;
    static final int offset_flags_fo = 6;
    static final int offset_ttl = 8;
    static final int offset_proto = 9;
    static final int offset_crc = 10;
    static final int offset_src_ip = 12;
    static final int offset_dest_ip = 16;

    private ProtocolContext m_context;

    public IPHeader(byte[] data, int offset) {
        // The context covers offset to the end of the array, so the 20-byte base header must fit
        // there.
        m_context = ProtocolContext.createContext(data, offset, data.length - offset);
    }

    /**
     * Writes version 4 together with the header length, which is given in bytes.
     */
    public void setHeaderLength(int value) {
        // value / 4 converts bytes into 32-bit words: 20 gives 5, so the byte is 0x45. A length
        // that is not a multiple of 4 is rounded down, and 64 or more spills into the version bits
        // (64 gives 0x50).
        m_context.writeByte(offset_ver_ihl, (byte) ((4 << 4) | (value / 4)));
    }

    public void setTos(byte value) {
        m_context.writeByte(offset_tos, value);
    }

    public void setTotalLength(int value) {
        // Only the low 16 bits are kept, so values above 65535 wrap.
        m_context.writeShort(offset_tlen, (short) value, ByteOrder.BIG_ENDIAN);
    }

    public void setIdentification(int value) {
        m_context.writeShort(offset_identification, (short) value, ByteOrder.BIG_ENDIAN);
    }

    // 3 flag bits followed by the 13-bit fragment offset
    public void setFlagsAndOffset(short value) {
        m_context.writeShort(offset_flags_fo, value, ByteOrder.BIG_ENDIAN);
    }

    public void setTTL(byte value) {
        m_context.writeByte(offset_ttl, value);
    }

    public void setProtocol(byte value) {
        m_context.writeByte(offset_proto, value);
    }

    public void setCrc(short value) {
        m_context.writeShort(offset_crc, value, ByteOrder.BIG_ENDIAN);
    }

    public int getSourceIP() {
        // The four address bytes are read big-endian, with the first octet in the top byte: bytes
        // 0A 00 00 01 read as 0x0A000001.
        return m_context.readInt(offset_src_ip, ByteOrder.BIG_ENDIAN);
    }

    public void setSourceIP(int value) {
        m_context.writeInt(offset_src_ip, value, ByteOrder.BIG_ENDIAN);
    }

    public int getDestinationIP() {
        return m_context.readInt(offset_dest_ip, ByteOrder.BIG_ENDIAN);
    }

    public void setDestinationIP(int value) {
        m_context.writeInt(offset_dest_ip, value, ByteOrder.BIG_ENDIAN);
    }
}
