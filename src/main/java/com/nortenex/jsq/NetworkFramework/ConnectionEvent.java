package com.nortenex.jsq.NetworkFramework;

/**
 * The ConnectionEvent enum indicate a connection event type.
 * <p>
 * It has 5 event type.
 */
public enum ConnectionEvent {
    /**
     * The numeric values match the declaration order, so getValue equals ordinal().
     */
    CE_CONNECT_TIMEOUT(0),
    CE_CONNECT_SUCCESS(1),
    CE_CONNECT_FAIL(2),
    CE_CLOSE(3),
    CE_SEND_TIMEOUT(4);

    int value;

    ConnectionEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
