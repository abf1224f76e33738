/*
 * An eagerly created singleton whose only state is the time of the last read-loop pass. The field
 * is volatile, so a write from the loop's thread is visible to other threads.
 */
package com.nortenex.jsq.tcp;

/**
 * Launcher state of the TmtV2 VPN; the tunnel's read loop reports its activity here.
 */
public class LauncherTmtV2 {
    private static final LauncherTmtV2 instance = new LauncherTmtV2();

    // time (ms) of the tunnel's last read-loop pass
    private volatile long lastTimeStamp;

    public static LauncherTmtV2 getInstance() {
        return instance;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
