/*
 * Receives a connection event, its connection and optional data.
 */
package com.nortenex.jsq.NetworkFramework;

public interface ConnectionInterface {
    void onConnectionEvent(ConnectionEvent event, ConnectionBase conn, Object data);
}
