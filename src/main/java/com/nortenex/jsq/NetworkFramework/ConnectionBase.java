package com.nortenex.jsq.NetworkFramework;

import java.nio.ByteBuffer;

/**
 * A <code>connectionBase</code> is an association between a connection id and an event callback.
 *
 * @see ConnectionEventNotify
 * @see ConnectionState
 * @see ConnectionEvent
 */

public abstract class ConnectionBase {
    /**
     * Receives connection events, normally delivered through ConnectionEventNotify on its own
     * thread.
     */
    protected ConnectionInterface m_EventCallback;
    protected NetworkBase m_networkBase;

    protected int m_id;

    /**
     * Constructor Connection.
     *
     * @param callback is {@link ConnectionInterface}
     */
    ConnectionBase(ConnectionInterface callback) {
        m_EventCallback = callback;
        m_networkBase = NetworkBase.getInstance();
        // Ids come from one process-wide counter, so every connection gets a distinct id until the
        // int wraps.
        m_id = ConnectionId.getId();
    }

    /**
     * Send a Packet to the connection.
     *
     * @param packet is a byte ByteBuffer
     */
    abstract void send(ByteBuffer packet);
}
