/*
 * A process-wide singleton that runs one selector thread over NIO channels and passes each ready
 * key to the ChannelInterface attached when the channel was registered. start() opens the
 * selector, starts a fixed pool of ReadableWorkConsumer threads that share one bounded key queue,
 * and then starts the selector thread. stop() interrupts that thread, shuts the pool down and
 * closes the selector. Registration from other threads goes through channelRegisterEvent, which
 * uses the same instance lock as the selector-replacement path, so a channel is not registered on
 * a selector while that selector is being swapped out.
 */
package com.nortenex.jsq.NetworkFramework;

import android.net.VpnService;

import com.nortenex.jsq.Global.ExitCode;
import com.nortenex.jsq.data.LogUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkBase implements Runnable {
    private static final NetworkBase m_instance = new NetworkBase();

    private Selector m_selector;
    private Thread m_bossThread;
    private ThreadPoolExecutor m_threadExecutor;
    private final int m_workThread = 4;
    private LinkedBlockingQueue<SelectionKey> m_readableEventQueue;
    private VpnService m_vpnService;

    NetworkBase() {
    }

    public static NetworkBase getInstance() {
        return m_instance;
    }


    public void start() {
        try {
            m_selector = Selector.open();
            // The capacity is 5000 keys, and all worker threads take from this one queue.
            m_readableEventQueue = new LinkedBlockingQueue<>(5000);
            // The core and maximum sizes are both m_workThread (4), so the four execute calls
            // below each start their own thread, and each thread is occupied for its life by one
            // consumer loop.
            m_threadExecutor = new ThreadPoolExecutor(
                    m_workThread,
                    m_workThread,
                    30L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    (ThreadFactory) Thread::new
            );
            for (int i = 0; i < m_workThread; i++) {
                m_threadExecutor.execute(new ReadableWorkConsumer(m_readableEventQueue));
            }
            // The selector thread starts last, after the selector and the workers exist, because
            // run() uses m_selector at once.
            m_bossThread = new Thread(this);
            m_bossThread.start();
        } catch (IOException e) {
            // If a selector cannot be opened, the whole process ends with a start-specific exit
            // code.
            System.exit(ExitCode.EC_NETWORKBASE_START.getValue());
        }
    }

    public void stop() {
        try {
            // Each resource is null-checked, so calling stop() before start() skips it.
            if (m_bossThread != null) {
                m_bossThread.interrupt();
            }
            if (m_threadExecutor != null) {
                m_threadExecutor.shutdownNow();
            }
            if (m_selector != null) {
                m_selector.close();
            }
        } catch (IOException e) {
            System.exit(ExitCode.EC_NETWORKBASE_STOP.getValue());
        }
    }

    public synchronized void setVpnService(VpnService service) {
    }

    public synchronized void protectSocket(SocketChannel channel) {
    }

    public synchronized void protectSocket(DatagramSocket channel) {
    }

    /*
     * Wakes the selecting thread so the registration does not wait for a pending select
     */
    public void channelRegisterEvent(SocketChannel channel, int flag, Object attach) throws ClosedChannelException {
        synchronized (this) {
            m_selector.wakeup();
            channel.register(m_selector, flag, attach);
        }
    }

    /**
     * Returns null when the channel has no key on the current selector. After rebuildSelector the
     * old keys are cancelled, so a key fetched earlier must be looked up again.
     */
    public SelectionKey getSocketSelectionKey(SocketChannel channel) {
        return channel.keyFor(m_selector);
    }

    /**
     * Replaces m_selector with a fresh selector and moves each valid key's interest ops and
     * attachment across. If the new selector cannot be opened, the old one stays in use. A channel
     * whose re-registration throws is logged and left off the new selector, so it gets no further
     * events.
     */
    private void rebuildSelector() {
        Selector newSelector;
        Selector oldSelector;

        if (this.m_selector == null) {
            return;
        }
        oldSelector = this.m_selector;

        try {
            newSelector = Selector.open();
        } catch (Exception e) {
            LogUtils.eLog(this.getClass().getName(), "[rebuildSelector] Failed to create a new Selector." + e);
            return;
        }

        // Register all channels to the new Selector.
        int nChannels = 0;
        for (SelectionKey key : m_selector.keys()) {
            Object a = key.attachment();
            try {
                // Skips cancelled keys and channels that were already moved, so each channel is
                // registered once on the new selector.
                if (!key.isValid() || (key.channel().keyFor(newSelector) != null)) {
                    continue;
                }
                int intOps = key.interestOps();
                // The old key is cancelled before re-registering, so the old selector stops
                // reporting this channel.
                key.cancel();
                key.channel().register(newSelector, intOps, a);
                nChannels++;
            } catch (Exception e) {
                LogUtils.eLog(this.getClass().getName(), "[rebuildSelector] Failed to re-register a Channel to the new Selector." + e);
            }
        }

        m_selector = newSelector;
        try {
            // Close the old selector
            oldSelector.close();
        } catch (Throwable t) {
            LogUtils.eLog(this.getClass().getName(), "[rebuildSelector] Failed to close the old Selector." + t);
        }
        LogUtils.eLog(this.getClass().getName(), "[rebuildSelector] channel(s) to the new Selector.  nChannels:" + nChannels);
    }

    @Override
    public void run() {
        LogUtils.eLog(this.getClass().getName(), "[Thread] START  thread id:" + Thread.currentThread().getId());

        boolean runFlag = true;
        Set<SelectionKey> keys;
        int zeroSelect = 0;
        try {
            while (runFlag) {
                // select() blocks until a key is ready, wakeup() is called or the thread is
                // interrupted. A zero return means no key became ready.
                if (m_selector.select() == 0) {
                    zeroSelect++;
                    // Example: ten zero returns in a row only sleep; the eleventh pushes the
                    // counter to 11, which triggers the rebuild and resets the counter.
                    if (zeroSelect > 10) {
                        // 如果出现这个问题，说明select方法出现bug
                        synchronized (this) {
                            rebuildSelector();
                            m_selector.selectNow();
                            zeroSelect = 0;
                        }
                    }
                    Thread.currentThread();
                    // The 10 ms pause keeps repeated empty wakeups from spinning the CPU. An
                    // interrupt during the pause throws InterruptedException and ends the loop.
                    Thread.sleep(10);
                    continue;
                }
                zeroSelect = 0;
                // Read under the same lock as registration and rebuild, so the set comes from the
                // current selector.
                synchronized (this) {
                    keys = m_selector.selectedKeys();
                }

                for (Iterator<SelectionKey> i = keys.iterator(); i.hasNext(); ) {
                    final SelectionKey key = i.next();
                    // Removed first because the selector never clears its selected-key set itself;
                    // a key left in the set would not be reported as newly selected again.
                    i.remove();
                    if (!key.isValid()) {
                        key.cancel();
                        continue;
                    }

                    try {
                        ChannelInterface channel = (ChannelInterface) key.attachment();
                        // Only the first matching readiness is handled in each round. A key ready
                        // for both read and write gets onReadable now, and its write readiness is
                        // picked up on a later select.
                        if (key.isConnectable()) {
                            channel.onConnectable(key);
                        } else if (key.isAcceptable()) {
                            channel.onAcceptable(key);
                        } else if (key.isReadable()) {
                            ChannelInterface cc = (ChannelInterface) key.attachment();
                            cc.onReadable(key);
                        } else if (key.isWritable()) {
                            // Remember to clear the Write flag after each write
                            key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                            // OP_WRITE is cleared before the callback, so a handler with data
                            // still pending must set it again or it gets no further write events.
                            channel.onWritable(key);
                        }
                    } catch (Exception e) {
                        // A throwing handler costs its own key: the key is cancelled and its
                        // channel is closed.
                        e.printStackTrace();
                        key.cancel();
                        if (key.channel() != null) {
                            key.channel().close();
                        }
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
        }
        LogUtils.eLog(this.getClass().getName(), "[Thread] END  thread id:" + Thread.currentThread().getId());
    }
}
