/*
 * Callback that gives a handler a parsed response packet and its TCP connection, returning a
 * boolean.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.network.UnPacketInfo;

public interface VpnDataInterface {
    boolean onVpnRespone(TcpConnectionY connection, UnPacketInfo uPackManager);
}
