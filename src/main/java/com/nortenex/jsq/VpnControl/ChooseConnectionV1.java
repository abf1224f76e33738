/*
 * Forwards both operations to the VpnConnectionManager given at construction, passing the wait
 * timeout to getReadyConnectionWithFast as milliseconds.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NetworkFramework.TcpConnectionY;

import java.util.concurrent.TimeUnit;

public class ChooseConnectionV1 implements ChooseConnectionInterface {

    protected VpnConnectionManager m_connectionManager;
    /**
     * Package-private, so only classes in this package can create it.
     */
    ChooseConnectionV1(VpnConnectionManager connectionManager)
    {
        m_connectionManager = connectionManager;
    }
    //选择下一个可用的连接
    public TcpConnectionY getTcpConnection(int waitTimeout) throws InterruptedException {
        return m_connectionManager.getReadyConnectionWithFast(waitTimeout, TimeUnit.MILLISECONDS);
    }

    //获取可用连接的数量
    public int getReadyConnections()
    {
        return m_connectionManager.getReadyConnections();
    }
}
