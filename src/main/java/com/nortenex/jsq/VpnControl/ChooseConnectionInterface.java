/*
 * Contract for picking the next ready TCP connection, waiting up to a timeout, and for counting
 * ready connections.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NetworkFramework.TcpConnectionY;

public interface ChooseConnectionInterface {
    //选择下一个可用连接
    //参数：可用超时，单位毫秒
    TcpConnectionY getTcpConnection(int waitTimeout) throws InterruptedException;

     //获取可用连接的数量
    int getReadyConnections();

}
