/*
 * Receives start results: a code with the tunnel config and a udp flag, or, in the V1 form, a code
 * with a message.
 */
package com.nortenex.jsq.tcp.interfaces;

import com.nortenex.jsq.tcp.core.TunConfig;

/**
 * Result of a VPN start: 200 connected, 502 tunnel failure, 550 stopped.
 */
public interface VerifyCallback {

    void verifyCallback(int code, TunConfig tunConfig, boolean udp);

    void verifyCallbackV1(int code, String message);
}
