/*
 * Holds a constant shared by the TCP tunnel code, the heartbeat payload encoded once as UTF-8.
 */
package com.nortenex.jsq.tcp.util;

import java.nio.charset.StandardCharsets;

public class Util {
    /**
     * Heartbeat payload the TmtV2 tunnel sends every 10 s; it is framed like any other packet.
     */
    public static final byte[] checkHandle = "check".getBytes(StandardCharsets.UTF_8);
}
