/*
 * Reads and writes DNS header fields in place through a ProtocolContext opened at the header's
 * offset, so the offset constants are relative to the header start. The constructor snapshots the
 * flags and the question count, and their setters refresh those snapshots. Changes that other code
 * makes to the array are not reflected in them.
 */
package com.nortenex.jsq.ss.dns;

import com.nortenex.jsq.NativeProtocol.ProtocolContext;

import java.nio.ByteOrder;

/**
 * View over the 12-byte DNS header at Offset in Data (RFC 1035 4.1.1). Flags and QuestionCount
 * hold the values read at construction and follow the setters.
 */
public class DnsHeader {
    static final int offset_ID = 0;
    static final int offset_Flags = 2;
    static final int offset_QuestionCount = 4;
    static final int offset_ResourceCount = 6;
    static final int offset_AResourceCount = 8;
    static final int offset_EResourceCount = 10;

    public byte[] Data;
    public int Offset;
    public DnsFlags Flags;
    public short QuestionCount;

    private ProtocolContext m_context;

    public DnsHeader(byte[] data, int offset) {
        Data = data;
        Offset = offset;
        // The context runs from offset to the end of the array, so at least 12 bytes must follow
        // offset for every field to be in range.
        m_context = ProtocolContext.createContext(data, offset, data.length - offset);
        Flags = new DnsFlags(m_context.readShort(offset_Flags, ByteOrder.BIG_ENDIAN));
        QuestionCount = m_context.readShort(offset_QuestionCount, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Read from the array on every call, unlike Flags and QuestionCount.
     */
    public short getID() {
        return m_context.readShort(offset_ID, ByteOrder.BIG_ENDIAN);
    }

    public void setID(short value) {
        m_context.writeShort(offset_ID, value, ByteOrder.BIG_ENDIAN);
    }

    public void setFlags(short value) {
        m_context.writeShort(offset_Flags, value, ByteOrder.BIG_ENDIAN);
        // Rebuilt from the new value so that Flags.QR matches what was written.
        Flags = new DnsFlags(value);
    }

    public void setQuestionCount(short value) {
        m_context.writeShort(offset_QuestionCount, value, ByteOrder.BIG_ENDIAN);
        QuestionCount = value;
    }

    // answer records
    public void setResourceCount(short value) {
        m_context.writeShort(offset_ResourceCount, value, ByteOrder.BIG_ENDIAN);
    }

    // authority records
    public void setAResourceCount(short value) {
        m_context.writeShort(offset_AResourceCount, value, ByteOrder.BIG_ENDIAN);
    }

    // additional records
    public void setEResourceCount(short value) {
        m_context.writeShort(offset_EResourceCount, value, ByteOrder.BIG_ENDIAN);
    }

    public static class DnsFlags {
        // top bit of the flags: false for a query, true for a response
        public boolean QR;

        DnsFlags(short value) {
            // The short is sign-extended to an int, but masking with 0x8000 still isolates bit 15.
            // Example: 0x8180 gives true and 0x0100 gives false. No other flag bit is decoded.
            QR = (value & 0x8000) != 0;
        }
    }
}
