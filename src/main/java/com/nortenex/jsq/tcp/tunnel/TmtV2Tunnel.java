/*
 * An abstract tunnel that keeps two thread-shared flags and leaves transport, crypto, timeouts and
 * heartbeat to subclasses. tunnelStatute starts false and turns true in openTunnel, which then
 * starts the heartbeat loop. tunnelSwitchStatute starts true, and only closeTunnel clears it;
 * nothing in this class turns it back on.
 */
package com.nortenex.jsq.tcp.tunnel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the TmtV2 tunnels. The tunnel is open once the node has accepted the login (openTunnel)
 * and switched on from creation; closeTunnel clears both, which ends the read loop.
 */
public abstract class TmtV2Tunnel {

    /**
     * Payload of the logout frame, the same message the live path sends.
     */
    protected byte[] logoutByte = "logout".getBytes(StandardCharsets.UTF_8);

    /**
     * AtomicBoolean, so the read loop, the heartbeat and the close path can run on different
     * threads and still see each other's changes.
     */
    private final AtomicBoolean tunnelStatute = new AtomicBoolean(false);
    private final AtomicBoolean tunnelSwitchStatute = new AtomicBoolean(true);

    public boolean getTunnelStatute() {
        return tunnelStatute.get();
    }

    public boolean getTunnelSwitchStatute() {
        return tunnelSwitchStatute.get();
    }

    /**
     * Called when the node accepts the login; starts the heartbeat.
     */
    public void openTunnel() {
        tunnelStatute.set(true);
        // The flag is set first, so the tunnel already reads as open when sendHeartPacketLoop
        // runs.
        sendHeartPacketLoop();
    }

    public void closeTunnel() {
        // Only the flags change here; the heartbeat and read timeout have their own cancel
        // methods.
        tunnelSwitchStatute.set(false);
        tunnelStatute.set(false);
    }

    public abstract void connect();

    public abstract void retryConnect();

    public abstract Object write(ByteBuffer byteBuffer);

    public abstract Object read(ByteBuffer byteBuffer);

    public abstract void beforeWrite(ByteBuffer buffer);

    public abstract void afterRead(ByteBuffer buffer);

    public abstract void encrypt(ByteBuffer byteBuffer);

    public abstract void decrypt(ByteBuffer byteBuffer);

    public abstract void readTimeOut();

    public abstract void cancelReadTimeOut();

    public abstract void sendHeartPacketLoop();

    public abstract void cancelSendHeartPacket();

    public abstract void logOutTunnel();
}
