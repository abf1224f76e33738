package com.nortenex.jsq.NetworkFramework;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread safe connection id generator
 *
 */

public class ConnectionId {

    private static final AtomicInteger m_base = new AtomicInteger(0);

    public static int getId() {
        // Starts at 0; after Integer.MAX_VALUE it wraps to negative values.
        return m_base.getAndIncrement();
    }
}
