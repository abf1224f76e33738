/*
 * A process-wide pool of reusable heap ByteBuffers. PoolManager obtains new instances through
 * createInstance, and getBuffer hands each one out cleared.
 */
package com.nortenex.jsq.NetworkFramework;

import com.nortenex.jsq.PoolManager.PoolManager;
import com.nortenex.jsq.PoolManager.PoolManagerInterface;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Pool of reusable send buffers.
 */
public class SendBufferPool implements PoolManagerInterface {
    private static SendBufferPool m_instance = new SendBufferPool();

    protected PoolManager m_memoryPool;

    SendBufferPool() {
        m_memoryPool = new PoolManager(this, 5, 2);
    }

    public static SendBufferPool getInstance() {
        return m_instance;
    }

    // Each pooled buffer holds 80 KB
    @Override
    public Object createInstance() {
        return ByteBuffer.allocate(80 * 1024);
    }

    /**
     * Clears each buffer before returning it, giving position 0 and limit 81920 (80 × 1024), so
     * the previous user's contents are not treated as data.
     */
    public synchronized ByteBuffer getBuffer() {
        ByteBuffer ret = (ByteBuffer) m_memoryPool.getPoolItem();
        ((Buffer) ret).clear();

        return ret;
    }

    /**
     * Uses the same instance lock as getBuffer, so taking and returning buffers do not interleave.
     */
    public synchronized void releaseBuffer(ByteBuffer buf) {
        m_memoryPool.releasePoolItem(buf);
    }

    public int getBusyItemCount() {
        return m_memoryPool.getBusyItems();
    }

    public int getReadyItemCount() {
        return m_memoryPool.getReadyItems();
    }
}
