/*
 * Formats IPv4 address bytes as dotted text.
 */
package com.nortenex.jsq.utils;

public class UtilsIp {

    /**
     * Four bytes in network order as dotted text, e.g. {10, 0, 0, 1} gives "10.0.0.1".
     */
    public static String byteToIp(byte[] ip) {
        // & 0xff maps signed bytes to 0–255, so -64 becomes 192.
        return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
    }
}
