package com.nortenex.jsq.NetworkFramework;

/**
 * The ConnectionState enum indicate a connection state type.
 * <p>
 * It has 6 state type.
 */
public enum ConnectionState {
    /**
     * The numeric values match the declaration order, so getValue equals ordinal().
     */
    CS_INIT(0),
    CS_CONNECTING(1),
    CS_CONNECTED(2),
    CS_CONNECT_TIMEOUT(3),
    CS_CONNECT_FAIL(4),
    CS_CLOSED(5);

    int value;

    ConnectionState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
