/*
 * Keeps one timeout value per socket state in a static table indexed by enum ordinal. A singleton
 * reads and writes that table, so a value set through it is seen by every caller.
 */
package com.nortenex.jsq.network;

public class SocketTypeTimeout {
    public enum SocketType {
        SocketInit,
        SocketConnecting,
        SocketNomal,
        SocketSpeed,
        SocketVpnLogin,
        SocketVpnForwardLogin,
        SocketVpnStream,
        SocketVpnForwardStream
    }

    private static int[] timeout;

    static {
        // Sized from the enum, so every constant has a slot; a constant added without a line here
        // reads 0.
        timeout = new int[SocketType.values().length];
        timeout[SocketType.SocketInit.ordinal()] = 0;
        timeout[SocketType.SocketConnecting.ordinal()] = 4000;
        timeout[SocketType.SocketNomal.ordinal()] = 5000;
        timeout[SocketType.SocketSpeed.ordinal()] = 3000;
        timeout[SocketType.SocketVpnLogin.ordinal()] = 3000;
        timeout[SocketType.SocketVpnForwardLogin.ordinal()] = 7000;
        timeout[SocketType.SocketVpnStream.ordinal()] = 2000;
        timeout[SocketType.SocketVpnForwardStream.ordinal()] = 3000;
    }

    private static SocketTypeTimeout instance = new SocketTypeTimeout();

    public static SocketTypeTimeout getInstance() {
        return instance;
    }

    public int getTimeoutFromSocketType(SocketType type) {
        return timeout[type.ordinal()];
    }

    /**
     * Writes the shared static table, so the new value applies to every later lookup of that type.
     */
    public void setTimoutFromSocketType(SocketType type, int val) {
        timeout[type.ordinal()] = val;
    }
}
