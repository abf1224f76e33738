/*
 * A process-wide queue that delivers connection events to their ConnectionInterface handlers on
 * one dedicated thread, so callers of addEvent never run handler code themselves. Events are
 * handled one at a time, in the order they were queued. The thread starts when the class is
 * initialised and runs until take() is interrupted.
 */
package com.nortenex.jsq.NetworkFramework;

import com.nortenex.jsq.data.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionEventNotify implements Runnable {
    private static ConnectionEventNotify m_instance = new ConnectionEventNotify();

    protected LinkedBlockingQueue<NotifyItem> m_waitingNotifyList;
    private Thread m_Thread;

    ConnectionEventNotify() {
        m_waitingNotifyList = new LinkedBlockingQueue<NotifyItem>();
        m_Thread = new Thread(this);
        m_Thread.start();
    }

    public static ConnectionEventNotify getInstance() {
        return m_instance;
    }

    public void addEvent(ConnectionInterface h, ConnectionEvent e, ConnectionBase c, Object o) {
        NotifyItem item = new NotifyItem(h, e, c, o);
        // The queue has no explicit bound, so offer returns without blocking and the event waits
        // for the delivery thread.
        m_waitingNotifyList.offer(item);
    }

    private class NotifyItem {
        ConnectionInterface handler;
        ConnectionEvent event;
        ConnectionBase connection;
        Object object;

        NotifyItem(ConnectionInterface h, ConnectionEvent e, ConnectionBase c, Object o) {
            handler = h;
            event = e;
            connection = c;
            object = o;
        }
    }

    @Override
    public void run() {
        LogUtils.eLog(this.getClass().getName(), "[Thread] START  thread id:" + Thread.currentThread().getId());
        NotifyItem ni;
        while (true) {
            try {
                // ni means notify item
                ni = m_waitingNotifyList.take();
                // A failing handler is logged with its event and connection id, and the loop moves
                // on, so one bad handler does not stop later deliveries.
                try {
                    ni.handler.onConnectionEvent(ni.event, ni.connection, ni.object);
                } catch (Exception e) {
                    LogUtils.eLog(this.getClass().getName(), "[run] event:" + ni.event + "   connection id:" + ni.connection.m_id);
                }
            } catch (Exception e) {
                // Reached when take() is interrupted; the thread then ends and events still queued
                // are no longer delivered.
                break;
            }
        }
        LogUtils.eLog(this.getClass().getName(), "[run] thread exit");
        LogUtils.eLog(this.getClass().getName(), "[Thread] END  thread id:" + Thread.currentThread().getId());
    }
}
