/*
 * Static helpers for raw IPv4 packets: converting addresses between dotted text and a packed int,
 * reading and writing big-endian fields, and computing the 16-bit one's-complement checksum. Every
 * method works in place on the caller's array and relies on the JVM's array bounds checks.
 */
package com.nortenex.jsq.tcp.util;

/**
 * Big-endian field access and the Internet checksum for raw IP packets.
 */
public class CommonMethods {

    public static String ipIntToString(int ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }

    /**
     * "10.0.0.1" gives 0x0A000001.
     */
    public static int ipStringToInt(String ip) {
        // split takes a regex, so the dot is escaped; fewer than four parts throw
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] parts = ip.split("\\.");
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (Integer.parseInt(parts[i]) & 0xff);
        }
        return value;
    }

    /**
     * The high nibble of one byte, e.g. the IP version from the first header byte.
     */
    public static byte readHi4Bit(byte[] data, int offset) {
        // The shift sign-extends a byte above 0x7f, and the 0x0f mask removes those ones: 0x45
        // gives 4.
        return (byte) ((data[offset] >> 4) & 0x0f);
    }

    /**
     * len bytes read big-endian; only the last four fit in the result.
     */
    public static int readNumber(byte[] data, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            // The & 0xff stops bytes above 0x7f from sign-extending into the high bits.
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    public static void writeShort(byte[] data, int offset, short value) {
        // The cast keeps only the low eight bits of each value: 0x1234 stores 0x12 and then 0x34.
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    public static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    /**
     * The one's-complement sum of len bytes from offset, added to sum (a pseudo-header sum or 0),
     * folded and inverted, ready to store in a header.
     */
    public static short checksum(long sum, byte[] data, int offset, int len) {
        while (len > 1) {
            // Byte pairs are added as big-endian 16-bit words in a long, so carries collect above
            // bit 15 without overflowing.
            sum += ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
            offset += 2;
            len -= 2;
        }
        if (len > 0) {
            // An odd last byte counts as the high byte of a word padded with zero.
            sum += (data[offset] & 0xff) << 8;
        }
        // The fold repeats because adding the carry back can carry again: 0x1FFFF becomes 0xFFFF +
        // 0x1 = 0x10000, and then 0x0001.
        while ((sum >> 16) > 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return (short) ~sum;
    }
}
