/*
 * One of the worker loops started by NetworkBase. It blocks on the shared key queue and calls
 * onReadable on the attachment of each key that is still valid.
 */
package com.nortenex.jsq.NetworkFramework;

import com.nortenex.jsq.data.LogUtils;

import java.nio.channels.SelectionKey;
import java.util.concurrent.LinkedBlockingQueue;

public class ReadableWorkConsumer implements Runnable {
    private LinkedBlockingQueue<SelectionKey> m_ReadEvents = null;

    public ReadableWorkConsumer(LinkedBlockingQueue<SelectionKey> e) {
        m_ReadEvents = e;
    }

    @Override
    public void run() {
        LogUtils.eLog(this.getClass().getName(), "[Thread] START  thread id:" + Thread.currentThread().getId());

        SelectionKey key;
        ChannelInterface cb;
        boolean runFlag = true;

        try {
            while (runFlag) {
                // take() will hang up when the queue is empty until new element comes
                key = m_ReadEvents.take();
                if (key == null) {
                    LogUtils.eLog(this.getClass().getName(), "key is null!  thread id:" + Thread.currentThread().getId());
                    continue;
                }
                cb = (ChannelInterface) key.attachment();
                // A key can be cancelled between being queued and being taken; such keys are
                // dropped without a callback.
                if (key.isValid()) {
                    cb.onReadable(key);
                }
            }
        } catch (Exception e) {
            // Any exception, including the interrupt from the pool's shutdownNow during
            // NetworkBase.stop, ends this worker for good.
            e.printStackTrace();
        }
        LogUtils.eLog(this.getClass().getName(), "[Thread] END  thread id:" + Thread.currentThread().getId());
    }
}
