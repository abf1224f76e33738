/*
 * Holds only the nested listener interface; the class itself has no fields or methods.
 */
package com.nortenex.jsq.ss.core;

/**
 * The shadowsocks VPN service of the older client. Only its status listener is still used:
 * MainActivity implements it.
 */
public class LocalVpnService {

    public interface onStatusChangedListener {
        void onStatusChanged(String status, Boolean isRunning);

        void onLogReceived(String logString);
    }
}
