/*
 * Immutable holder for one decoded stream frame: the decoder sets type, the sequence or reason
 * value and the payload together, and readers branch on getType.
 */
package com.nortenex.jsq.network;

/**
 * One frame decoded from a node's VPN stream: type 6 an IP packet, 4 session invalid, 5 logout,
 * -1 a decoding error; secParam is the frame's sequence or reason value.
 */
public class UnPacketInfo {
    private final int type;
    private final long secParam;
    private final byte[] data;

    public UnPacketInfo(int type, long secParam, byte[] data) {
        this.type = type;
        this.secParam = secParam;
        // The array is stored as given, not copied, so the caller must not refill it after
        // building the frame.
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public long getSecParam() {
        return secParam;
    }

    public byte[] getData() {
        return data;
    }
}
