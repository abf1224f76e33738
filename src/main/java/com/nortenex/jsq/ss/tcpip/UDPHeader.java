/*
 * Exposes the ports, length and checksum of a UDP header through UdpProtocol, which owns the byte
 * layout. Every call reads or writes the array directly, and nothing is cached here.
 */
package com.nortenex.jsq.ss.tcpip;

import com.nortenex.jsq.NativeProtocol.UdpProtocol;

/**
 * View over an 8-byte UDP header at Offset in Data, read and written through UdpProtocol.
 */
public class UDPHeader {
    private UdpProtocol m_udp;

    public UDPHeader(byte[] data, int offset) {
        m_udp = new UdpProtocol(data, offset, data.length - offset);
    }

    /**
     * A port above 32767 comes back as a negative short; mask it with 0xFFFF to get the port
     * number.
     */
    public short getSourcePort() {
        return m_udp.getSrcPort();
    }

    public void setSourcePort(short value) {
        m_udp.setSrcPort(value);
    }

    public short getDestinationPort() {
        return m_udp.getDestPort();
    }

    public void setDestinationPort(short value) {
        m_udp.setDestPort(value);
    }

    // header plus payload, in bytes
    public void setTotalLength(int value) {
        // Cast to short, so only the low 16 bits are passed on. A 100-byte payload gives 108.
        m_udp.setDataSize((short) value);
    }

    public short getCrc() {
        return m_udp.getCheckSum();
    }

    public void setCrc(short value) {
        m_udp.setCheckSum(value);
    }
}
