/*
 * Subclass of ConnectBase whose overrides for connect finish, connect failure, socket close, speed
 * test and timeout each pass their arguments unchanged to the superclass. Every event therefore
 * gets ConnectBase's handling, and this class adds no state or steps of its own.
 */
package com.nortenex.jsq.network;

import com.nortenex.jsq.VpnService.ConnectBase;

public class DBConnectBase extends ConnectBase {
    @Override
    public void onConnectFinishCallback( Connection.HostInfo hostInfo) {
        super.onConnectFinishCallback(hostInfo);
    }

    @Override
    public void onConnectFailCallback(Connection.HostInfo hostInfo,Connection.ConnectionState msg) {
        super.onConnectFailCallback(hostInfo,msg);
    }

    @Override
    public void onSocketCloseCallback( Connection.HostInfo hostInfo) {
        super.onSocketCloseCallback(hostInfo);
    }

    @Override
    public void onSpeedTest(Connection.HostInfo hostInfo, ContextBase context) {
        super.onSpeedTest(hostInfo, context);
    }

    @Override
    public void onTimeoutCallback( Connection.HostInfo hostInfo) {
        super.onTimeoutCallback(hostInfo);
    }
}
