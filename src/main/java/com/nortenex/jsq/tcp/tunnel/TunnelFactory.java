/*
 * Builds the node tunnel for the VPN service: a TmtV2Tcp is made from the node address, session
 * and forward values and connected once. It is handed back only when connect reports success, and
 * otherwise it is closed before null is returned.
 */
package com.nortenex.jsq.tcp.tunnel;

import com.nortenex.jsq.tcp.core.TmtV2VpnService;
import com.nortenex.jsq.tcp.tunnel.tcptunnel.TmtV2Tcp;

import java.io.OutputStream;

public class TunnelFactory {

    /**
     * Connects a tunnel to the node and returns it, or null if the node cannot be reached. The
     * TCP tunnel carries whole IP packets of every protocol, so it also serves isUdp profiles.
     */
    public static TmtV2Tunnel warp(TmtV2VpnService vpnService, OutputStream outputStream, String ip, int port,
                                   String session, String forward, boolean isUdp) {
        TmtV2Tcp tunnel = new TmtV2Tcp(ip, port, outputStream, session, forward, vpnService);
        // A tunnel whose connect fails is closed here, so a caller that gets null never holds it.
        if (!tunnel.connect(false)) {
            tunnel.closeTunnel(true);
            return null;
        }
        return tunnel;
    }
}
