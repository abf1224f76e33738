/*
 * Keeps one process-wide manager of non-blocking TCP connections built around a single NIO
 * Selector. A connect first registers the channel for OP_CONNECT and then starts the connect. It
 * then either returns at once or waits on the calling thread's monitor until the event-loop thread
 * marks the HostInfo Connected and notifies it. The event loop handles connect and write readiness
 * itself and hands readable keys to a one-thread consumer, which drains the socket and passes the
 * bytes to ProtocolPacket; a third thread scans the shared hostInfo map each second for timeouts.
 * start() must run before any connect, because registration uses the selector it opens, and
 * outcomes reach callers through each HostInfo's ConnectBase callback.
 */
package com.nortenex.jsq.network;

import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;

import com.nortenex.jsq.VpnService.BuildServerData;
import com.nortenex.jsq.VpnService.ConnectBase;
import com.nortenex.jsq.common.CWakeLock;
import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.DataUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Its run() is the timeout checker that start() launches on mCheckThread; the shared instance is
 * built eagerly and reached through getInstance().
 */
public class Connection implements Runnable {
    // 单例实例，通过 getInstance() 返回，提供全局使用
    private static Connection instance = new Connection();

    // NIO 选择器，用于管理多个 SocketChannel 的事件
    private Selector selector;

    // 保存主事件循环线程，负责处理连接、读写等 NIO 事件
    private Thread mMainEventThread;

    // 保存超时检查线程，定期检查连接状态
    private Thread mCheckThread;

    // 保存主机连接映射表，使用 SocketChannel 作key，记录每个 ip 地址的详细信息（ip地址，端口，连接时间等）
    private final Map<SocketChannel, HostInfo> hostInfo = new ConcurrentHashMap<>();

    // 可重入锁，保护 hostInfo 的并发访问
    private Lock lock = new ReentrantLock();

    /**
     * Milliseconds the synchronous connect waits for onConnectable to report success before it
     * gives up with ConnectTimeout.
     */
    private int timeOut = 5000;
    /**
     * Monitor shared by channelRegisterEvent, the event loop and reBuildSelector; while one of
     * them holds it, the event loop cannot go back into select().
     */
    private Object registeringSync = new Object();
    /**
     * One-thread pool whose only task is the NioEventConsumer, so reads for all hosts run one at a
     * time on that thread.
     */
    private ThreadPoolExecutor taskExecutor;
    /**
     * When set, each socket is passed to protect() before it connects, which keeps its traffic
     * outside the VPN tunnel.
     */
    private VpnService vpnService = null;
    /**
     * Hands readable keys from the event loop to the consumer; it is bounded at 5000 and filled
     * with offer(), so a full queue refuses the key instead of blocking the loop.
     */
    private LinkedBlockingQueue<SelectionKey> taskQueue = new LinkedBlockingQueue<>(5000);

    //释放对象，将此对象占用的全部资源关闭
    public void release(){
        // Closing the selector wakes a blocked select(), shutdownNow() interrupts the consumer's
        // poll, and the interrupts end the timed waits, so each worker leaves its loop.
        try {
            if(selector != null)
                selector.close();
            if(taskExecutor != null)
                taskExecutor.shutdownNow();
            if(mMainEventThread != null)
                mMainEventThread.interrupt();
            if(mCheckThread != null)
                mCheckThread.interrupt();
        } catch (IOException e) { }
    }

    /**
     * Timeout checker: once a second it walks hostInfo under lock, drops entries that have timed
     * out and reports each through its callback; an interrupt from release() ends it through
     * InterruptedException.
     */
    @Override
    public void run() {
        try {
            while (true) {
                // 获取当前的时间戳
                long currentTimeMillis = System.currentTimeMillis();

                // 加锁以确保线程安全，防止竞态条件
                lock.lock();

                // 遍历所有主机连接
                Iterator<Map.Entry<SocketChannel, HostInfo>> iterator = hostInfo.entrySet().iterator();

                // 遍历连接的集合
                while (iterator.hasNext()) {
                    Map.Entry<SocketChannel, HostInfo> entry = iterator.next();
                    HostInfo ip = entry.getValue(); // 获取ip容器

                    // 如果 ip 已经连接
                    if (ip.conState == ConnectionState.Connected) {
                        // 获取连接的接收时间和发送时间
                        long reviceTime = ip.reviceParam.reviceTime;
                        // A connected entry counts as waiting for a reply when its last receive is
                        // older than its last send. Example: sendTime 10000, reviceTime 9000, now
                        // 16000 and a type timeout of 5000 give 6000 > 5000, so the entry times
                        // out.
                        long sendTime = ip.sendParam.sendTime;

                        // 如果接收时间早于发送时间(发送后尚未收到回应)，类型不是 SocketNomal，
                        // 且当前时间和发送时间之间的时差超过了该类型的超时时间，则认为连接超时
                        if (reviceTime < sendTime &&
                                ip.socketType != SocketTypeTimeout.SocketType.SocketNomal &&
                                (currentTimeMillis - sendTime) > SocketTypeTimeout.getInstance().getTimeoutFromSocketType(ip.socketType)) {

                            // 清除当前的 ip
                            iterator.remove();
                            // Only the map entry is dropped here; this method leaves the channel
                            // and its key as they are.
                            LogUtils.dLog(getClass().getName(), "[run] Connect Timeout: [host]:" + ip.getHost());
                            ip.callback.onTimeoutCallback(ip);
                            // Setting reviceTime to now means reviceTime < sendTime no longer
                            // holds for this send.
                            ip.reviceParam.reviceTime = currentTimeMillis;
                        }
                    }

                    // 未连接时检查连接中的超时
                    else {
                        // Among entries that are not Connected, only Connecting ones are checked;
                        // ConnectInit, failed, timed-out and DisConnected entries stay in the map
                        // untouched.
                        int nConnectingTimeout = SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketConnecting);

                        // 如果当前类型是连接中并且时间超过了设定的超时值
                        if (ip.conState == ConnectionState.Connecting && (currentTimeMillis - ip.connectTime) > nConnectingTimeout) {
                            // Because the state is set to ConnectTimeout before the report, a
                            // later OP_CONNECT event for this channel finds a state other than
                            // Connecting, and onConnectable closes the channel.
                            ip.conState = ConnectionState.ConnectTimeout;
                            iterator.remove();
                            LogUtils.eLog(this.getClass().getSimpleName(), "[run]: 未连接超时 [host]:" + ip.getHost());
                            ip.callback.onConnectFailCallback(ip, ip.conState);
                        }
                    }
                }
                // The lock is released before the pause, so addHostInfo and removeHostInfo are not
                // held up during the second of sleep.
                lock.unlock();

                // Waits on the current Thread's monitor for up to 1000 ms between scans;
                // interrupt() raises InterruptedException here and ends the loop.
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(1000);
                }
            }
        } catch (InterruptedException e) {
            LogUtils.eLog(this.getClass().getName(), "Connection Timeout检测线程退出");
        }

    }

    /**
     * Returns the eagerly built shared instance.
     */
    public static Connection getInstance() {
        return instance;
    }

    //********************************************************************
    //主机ip操作函数

    private void addHostInfo(SocketChannel channel, HostInfo info) {
        // Adds and removes happen under lock, so the map does not change while the timeout checker
        // or protectSocket walks it with that lock held.
        lock.lock();
        hostInfo.put(channel, info);
        lock.unlock();
    }

    private void removeHostInfo(SocketChannel channel) {
        lock.lock();
        hostInfo.remove(channel);
        lock.unlock();
    }

    /**
     * Reads without the lock, which ConcurrentHashMap allows.
     */
    private HostInfo getHostInfo(SocketChannel channel) {
        return hostInfo.get(channel);
    }

    //连接远程主机
    private boolean connect(HostInfo tempInfo, int connectOption) throws IOException, InterruptedException, UnresolvedAddressException
    {
        // Synchronous connect: it records the calling thread so that onConnectable can notify it,
        // then waits on that thread's monitor for up to timeOut ms.
        tempInfo.thread = Thread.currentThread();
        if(vpnService != null)
        {
            if (vpnService.protect(tempInfo.socketChannel.socket())) {
                LogUtils.dLog(getClass().getName(), "protect 1[connect]: " + "host:" + tempInfo.host + "    port:" + tempInfo.port);
            }
            else{
                LogUtils.eLog(getClass().getName(), "protect 1[connect]: fail " + "host:" + tempInfo.host + "    port:" + tempInfo.port);
            }
        }
        else{
            LogUtils.dLog(getClass().getName(), "[connect]: " + "host:" + tempInfo.host + "    port:" + tempInfo.port);
        }

        tempInfo.conState = ConnectionState.Connecting;
        tempInfo.connectTime = System.currentTimeMillis();
        // The host is trimmed before the address is built, so surrounding spaces never reach name
        // resolution.
        tempInfo.host = tempInfo.host.trim();

        // OP_CONNECT is registered before connect() starts, so the event loop is already watching
        // the channel when the handshake completes.
        channelRegisterEvent(tempInfo.socketChannel, SelectionKey.OP_CONNECT, tempInfo);
        tempInfo.socketChannel.connect(new InetSocketAddress(tempInfo.host, tempInfo.port));
        // Adding the entry to the map after the connect starts puts it under the check thread's
        // Connecting timeout.
        addHostInfo(tempInfo.socketChannel, tempInfo);

        // If onConnectable notifies before this wait begins, the wait runs the full timeOut, but
        // the state is already Connected, so the result is still true.
        synchronized (Thread.currentThread()) {
            Thread.currentThread().wait(timeOut);
        }

        if (tempInfo.conState == ConnectionState.Connected) {
            return true;
        }
        // A wait that ends without Connected, whether by timeout or by wake-up, is recorded as
        // ConnectTimeout; the map entry and the registration remain.
        tempInfo.conState = ConnectionState.ConnectTimeout;
        return false;
    }

    //断开连接后重新连接
    public boolean doReConnection(final HostInfo tempInfo, int connectOption)
    {
        // close() removes the old map entry, closes the old channel, frees the native contexts and
        // resets state and socket type, so the host reconnects with its context handles at 0.
        tempInfo.close();
        boolean bRet = false;
        try {
            // A closed channel cannot be reused, so a new non-blocking one is opened with
            // keep-alive and no-delay.
            SocketChannel socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(false);

            tempInfo.socketChannel = socketChannel;
            tempInfo.socketChannel.socket().setKeepAlive(true);
            tempInfo.socketChannel.socket().setTcpNoDelay(true);

            // connectOption 0 takes the asynchronous path, which returns true as soon as the
            // connect has started; any other value waits for the outcome.
            if( connectOption == 0) {
                bRet =  connect(tempInfo);
            }
            else {
                bRet =  connect(tempInfo, connectOption);
            }
        }
        catch (IOException | InterruptedException e) { tempInfo.conState = ConnectionState.ConnectFailed; }
        catch (UnresolvedAddressException e) {
            tempInfo.conState = ConnectionState.ConnectFailed;
            LogUtils.eLog(getClass().getName(), "[doReConnection]: UnresolvedAddressException [host]:" + tempInfo.getHost());
        }

        // On the waiting path, every outcome other than Connected is reported. On the asynchronous
        // path, only an exception raised here is reported, because later failures arrive through
        // onConnectable or the check thread.
        if(connectOption != 0 && tempInfo.conState != Connection.ConnectionState.Connected) {
            tempInfo.callback.onConnectFailCallback(tempInfo, tempInfo.conState);
        }
        else if(connectOption == 0 && tempInfo.conState == ConnectionState.ConnectFailed){
            tempInfo.callback.onConnectFailCallback(tempInfo, ConnectionState.ConnectFailed);
        }
        return bRet;
    }

    //同步连接远程主机
    public HostInfo doConnection(String pstrHost, int port, int connectOption, String proxyLine, ContextBase pContext, final ConnectBase fun)
    {
        // Returns the HostInfo only once it is Connected. Otherwise it reports the state to the
        // callback, ConnectFailed after an exception or ConnectTimeout after the wait, and returns
        // null.
        HostInfo tempInfo = null;
        tempInfo = new HostInfo(pstrHost, port, System.currentTimeMillis());

        try {
            tempInfo.callback = fun;
            tempInfo.context = pContext;
            SocketChannel socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(false);

            tempInfo.socketChannel = socketChannel;
            tempInfo.host = pstrHost;
            tempInfo.port = port;
            tempInfo.socketChannel.socket().setKeepAlive(true);
            tempInfo.socketChannel.socket().setTcpNoDelay(true);

            if (connect(tempInfo, connectOption))
                return tempInfo;
        }
        //connect函数使用synchronized (Thread.currentThread())来实现超时控制，
        //onConnectable中状态变为Connected后唤醒等待线程
        catch (IOException | InterruptedException e) {
            LogUtils.eLog(getClass().getName(), "[doConnection]: IOException 同步  [host]:" + tempInfo.getHost() + ":" + e.getMessage());
            tempInfo.conState = ConnectionState.ConnectFailed;
        }
        catch (UnresolvedAddressException e)
        {
            tempInfo.conState = ConnectionState.ConnectFailed;
            LogUtils.eLog(getClass().getName(), "[doConnection]: UnresolvedAddressException 同步  [host]:" + tempInfo.getHost());
        }

        if(tempInfo.conState != Connection.ConnectionState.Connected) {
            tempInfo.callback.onConnectFailCallback(tempInfo, tempInfo.conState);
        }
        return null;
    }

    /**
     * When a VpnService is set after connections exist, this applies protect() to every socket
     * already in the map, so those connections are kept outside the tunnel as well.
     */
    private void protectSocket(){
        if(vpnService != null) {
            lock.lock();
            for (java.util.Map.Entry<SocketChannel, HostInfo> entry : hostInfo.entrySet()) {
                vpnService.protect(entry.getValue().getSocket());
            }
            lock.unlock();
        }
    }

    public void setVpnService(VpnService vpnService){ this.vpnService = vpnService; protectSocket(); }

    /**
     * Asynchronous counterpart of the waiting connect: same registration order, but it neither
     * records the thread nor waits, and returns true once the connect has started; success is
     * reported later by onConnectable.
     */
    private boolean connect(HostInfo tempInfo) throws IOException,UnresolvedAddressException
    {
        if(vpnService != null) {
            if (vpnService.protect(tempInfo.socketChannel.socket())) {
                LogUtils.dLog(getClass().getName(), "异步 protect 1[connect]: " + "host:" + tempInfo.host + "    port:" + tempInfo.port);
            } else {
                LogUtils.eLog(getClass().getName(), "异步 protect 1[connect]: fail " + "host:" + tempInfo.host + "    port:" + tempInfo.port);
            }
        }
        else{
            LogUtils.dLog(getClass().getName(), "异步 [connect]: " + "host:" + tempInfo.host + "    port:" + tempInfo.port);
        }

        tempInfo.conState = ConnectionState.Connecting;
        tempInfo.connectTime = System.currentTimeMillis();
        tempInfo.host = tempInfo.host.trim();

        channelRegisterEvent(tempInfo.socketChannel,SelectionKey.OP_CONNECT, tempInfo);
        tempInfo.socketChannel.connect(new InetSocketAddress(tempInfo.host,tempInfo.port));
        addHostInfo(tempInfo.socketChannel, tempInfo);
        return true;
    }

    //连接远程主机
    public HostInfo doConnection(String pstrHost, int port, ContextBase pContext, final ConnectBase fun)
    {
        // Always returns the HostInfo. Only an exception while opening or starting the channel is
        // reported here, as ConnectFailed; success, refusal and the Connecting timeout are
        // reported later from other threads.
        HostInfo tempInfo = null;
        tempInfo = new HostInfo(pstrHost, port, System.currentTimeMillis());
        try {
            tempInfo.callback = fun;
            tempInfo.context = pContext;
            SocketChannel socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(false);

            tempInfo.socketChannel = socketChannel;
            tempInfo.host = pstrHost;
            tempInfo.port = port;
            tempInfo.socketChannel.socket().setKeepAlive(true);
            tempInfo.socketChannel.socket().setTcpNoDelay(true);

            connect(tempInfo);
        }
        catch (IOException e) {
            LogUtils.eLog(getClass().getName(), "[doConnection]: IOException 异步  [host]:" + tempInfo.getHost() + ":" + e.getMessage());
            tempInfo.conState = ConnectionState.ConnectFailed;
        }
        catch (UnresolvedAddressException e) {
            LogUtils.eLog(getClass().getName(), "[doConnection]: UnresolvedAddressException 异步  [host]:" + tempInfo.getHost());
            e.printStackTrace();

            tempInfo.conState = ConnectionState.ConnectFailed;
        }

        if(tempInfo.conState == Connection.ConnectionState.ConnectFailed) {
            LogUtils.eLog(this.getClass().getSimpleName(), "[run]: 异步连接出现异常 [host]:" + tempInfo.getHost());
            tempInfo.callback.onConnectFailCallback(tempInfo, tempInfo.conState);
        }
        return tempInfo;
    }

    // 启动主事件循环线程
    public void start() {
        // The selector, the consumer that reads the queued keys and the timeout thread are made
        // here, before the event loop uses them.
        try {
            selector = Selector.open();
        } catch (IOException e) {
            LogUtils.eLog(getClass().getName(), "[start]: Selector.open " + e.getMessage());
            // Without a selector, no consumer, check or event thread is started.
            return;
        }
        // Core and maximum size 1 with an unbounded queue give exactly one thread for the consumer
        // task.
        taskExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        taskExecutor.execute(new NioEventConsumer(taskQueue));
        mCheckThread = new Thread(this);
        mCheckThread.start();

        // 创建一个新的线程，负责在后台处理连接、读写事件
        mMainEventThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 唤醒锁，防止设备进入休眠状态
                PowerManager.WakeLock wakeLock = CWakeLock.newInstance(this.getClass().getName());
                CWakeLock.lockWake(wakeLock);

                try {
                    // select(0) blocks with no timeout; a wakeup() from channelRegisterEvent
                    // returns 0 and skips straight to the registeringSync barrier below.
                    while (true) {
                        // 阻塞等待，直到有就绪的读写或连接事件
                        if (selector.select(0)!=0) {
                            Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                            while (it.hasNext()) {
                                final SelectionKey childKey = it.next();
                                HostInfo hostInfo = (HostInfo) childKey.attachment();
                                // The key must be removed from the selected set by hand, or the
                                // next pass over that set would handle it again.
                                it.remove();

                                // Keys cancelled after selection are skipped.
                                if (childKey.isValid()) {
                                    try {
                                        //绑定key
                                        hostInfo.setKey(childKey);

                                        if (childKey.isConnectable()) {
                                            //异步返回连接结果
                                            onConnectable(childKey);
                                        } else if (childKey.isReadable()) {
                                            //设置为接收中状态，已在接收中则不重复投递
                                            if(hostInfo.reviceParam.bReviceing.compareAndSet(false, true))
                                            {
                                                // If the queue is full, the flag is cleared again so
                                                // that the still-readable key can be queued on a
                                                // later select.
                                                if (!taskQueue.offer(childKey)) {
                                                    LogUtils.eLog(getClass().getName(), "[run]: add read event to queue  error [host]:" + hostInfo.getHost());
                                                    hostInfo.reviceParam.bReviceing.set(false);
                                                }
                                            }
                                        } else if (childKey.isWritable()) {
                                            //异步返回发送结果
                                            onWritable(childKey);
                                        }
                                    } catch (Exception e) {
                                        // A handler failure cancels the key and closes the
                                        // channel; the HostInfo stays in the map and no callback
                                        // is made here.
                                        e.printStackTrace();
                                        LogUtils.eLog(this.getClass().getName(), "[start] OnHandler error  [host]:" + hostInfo.getHost() + "[connect state]:" + hostInfo.getConState());
                                        childKey.cancel();
                                        if (childKey.channel() != null)
                                            childKey.channel().close();
                                    }
                                }
                            }
                        }
                        // Empty block used as a barrier: while channelRegisterEvent holds
                        // registeringSync, the loop waits here until the registration finishes
                        // instead of blocking it from inside select().
                        synchronized (registeringSync) {}
                    }
                } catch (Exception ex) {
                    // Any exception that escapes the loop ends the whole process; this includes
                    // ClosedSelectorException once release() has closed the selector.
                    System.exit(1);
                } finally {
                    CWakeLock.unlockWake(wakeLock);
                }
            }
        });
        mMainEventThread.start();

        return;
    }

    /**
     * Under registeringSync, moves each valid key that has non-zero interest ops onto a newly
     * opened selector, keeping its attachment, then swaps the selector field and closes the old
     * one; keys with no interest ops are not carried over.
     */
    private void reBuildSelector(){
        boolean sucess = false;
        Selector newSelector = null;
        try {
            LogUtils.dLog(getClass().getName(), "[reBuildSelector]" );

            synchronized (registeringSync) {
                newSelector = Selector.open();
                for (SelectionKey key : selector.keys()) {

                    HostInfo hostInfo = (HostInfo) key.attachment();
                    LogUtils.dLog(getClass().getName(), "[reBuildSelector]: " + " [Host]:" + hostInfo.getHost() + "[ops]:" + key.interestOps() + "[connect status]:" + hostInfo.getConState() + "[socket type]:" + hostInfo.getSocketType());
                    try {
                        if (!key.isValid() || key.interestOps() == 0)
                            continue;
                        // Skips channels that are already registered with the new selector.
                        if (key.channel().keyFor(newSelector) != null)
                            continue;

                        int ops = key.interestOps();

                        // The old key is cancelled before the channel is registered again; a
                        // channel closed in the meantime throws ClosedChannelException and is left
                        // out.
                        key.cancel();
                        key.channel().register(newSelector, ops, key.attachment());
                    } catch (ClosedChannelException e) {
                    }
                }

                Selector oldSelector = selector;
                selector = newSelector;
                oldSelector.close();
                sucess = true;
            }
        }catch (IOException e) {//Ignore
        }

        if(sucess == false && newSelector != null){
            try
            {
                newSelector.close();
            }catch (IOException e){}
        }
    }

    //TCP发送缓冲区可写后，尝试填充数据
    private void onWritable(SelectionKey key)
    {
        // Runs on the event loop when OP_WRITE fires: drains waitSendQueue from the front through
        // write() and stops at the first buffer the socket cannot take whole.
        ByteBuffer frontSending;
        HostInfo hostInfo = (HostInfo) key.attachment();

        do {
            frontSending = hostInfo.waitSendQueue.poll();
            if (null == frontSending)
                break;

            // write with bWaitSending=true skips the busy shortcut; if the socket fills, the
            // remaining buffer goes back to the front of the queue without copying, and the loop
            // stops.
            if (!hostInfo.write(frontSending, true) || frontSending.hasRemaining())
                break;
        } while (true);

        // OP_WRITE is cleared, busy reset and the callback told that sending can continue only
        // when the queue is empty; otherwise OP_WRITE stays set and the next readiness event
        // resumes the drain.
        if(hostInfo.waitSendQueue.size() == 0) {
            //该主机的发送缓冲区可写
            int ops = key.interestOps();
            ops &= ~SelectionKey.OP_WRITE;
            key.interestOps(ops);

            hostInfo.socketBusy.set(false);
            hostInfo.callback.onWritableCallback(hostInfo);
        }
        else
        {
            LogUtils.eLog(getClass().getName(), "[onWritable]: " + "[host]:" + hostInfo.getHost());
        }
    }

    //链接成功回调
    private void onConnectable(SelectionKey key)
    {
        SocketChannel channel = (SocketChannel) key.channel();
        HostInfo hostInfo = (HostInfo) key.attachment();
        try {
            if (channel.isConnectionPending()) {
                // A state other than Connecting means the synchronous wait already gave up or the
                // host was closed, so the late connection is closed instead of used.
                if(hostInfo.conState != ConnectionState.Connecting) {
                    channel.close();
                }
                else {
                    // finishConnect throws IOException when the connect was refused or failed,
                    // which lands in the catch below.
                    channel.finishConnect();
                    int ops = key.interestOps();
                    ops &= ~SelectionKey.OP_CONNECT;
                    // With OP_CONNECT cleared, the key has no interest ops left; OP_READ and
                    // OP_WRITE are added by HostInfo.write().
                    key.interestOps(ops);

                    hostInfo.conState = ConnectionState.Connected;
                    // Wakes the thread parked in the synchronous connect; conState is set first,
                    // so that thread sees Connected when it resumes.
                    if(hostInfo.thread != null) {
                        synchronized(hostInfo.thread) {
                            hostInfo.thread.notify();
                        }
                    }

                    hostInfo.callback.onConnectFinishCallback(hostInfo);
                }
            }
        } catch (IOException e) {
            removeHostInfo(channel);
            key.cancel();
            LogUtils.eLog(getClass().getName(), "[onConnectable]: [Exception]" + " [host]:" + hostInfo.getHost() + "[state]:" + String.valueOf(hostInfo.conState));
            // A host already DisConnected by close() gets no failure callback.
            if(hostInfo.conState != Connection.ConnectionState.DisConnected) {
                hostInfo.callback.onConnectFailCallback(hostInfo, hostInfo.conState);
            }
        }

        return;
    }

    /**
     * Sole consumer of taskQueue, running on the taskExecutor thread; it reads each polled key
     * with onReadable and clears the key's bReviceing flag afterwards, so the event loop may queue
     * that key again.
     */
    private class NioEventConsumer implements Runnable {
        private LinkedBlockingQueue<SelectionKey> queue;

        NioEventConsumer(LinkedBlockingQueue<SelectionKey> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            SelectionKey childKey;
            // One-element arrays act as counters that onReadable adds to; both are reset to 0
            // before each key.
            final int[] nTotalSize = new int[1];
            final int[] bytesIncrease = new int[1];

            PowerManager.WakeLock wakeLock = CWakeLock.newInstance(this.getClass().getName());
            CWakeLock.lockWake(wakeLock);

            LogUtils.dLog(getClass().getName(), "[run]: [thread id]:" + android.os.Process.myTid());
            try {

                while(true)
                {
                    // A 2000 ms poll timeout just loops again; shutdownNow() interrupts the poll
                    // and ends the consumer.
                    childKey = this.queue.poll(2000, TimeUnit.MILLISECONDS);
                    if(childKey == null){
                        continue;
                    }

                    HostInfo hostInfo = (HostInfo) childKey.attachment();
                    try {
                        if (childKey.isValid()) {

                            nTotalSize[0] = 0;
                            bytesIncrease[0] = 0;

                            System.nanoTime();
                            onReadable(childKey, nTotalSize, bytesIncrease);
                        }
                    } catch (Exception e) {
                        LogUtils.eLog(getClass().getName(), "[run]: OnHandler error  [onReadable]: [host]:" + hostInfo.getHost() + "[socket type]:" + hostInfo.getSocketType());
                    }

                    //设置接收完成
                    hostInfo.reviceParam.bReviceing.set(false);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                CWakeLock.unlockWake(wakeLock);
            }
        }
    }

    //socket可读回调
    private void onReadable(SelectionKey key,int[] nTotalSize, int[] vpnTotalSize)
    {
        // Drains the channel into the host's receive buffer and hands each filled batch to
        // ProtocolPacket; it closes the channel on end of stream or IOException.
        int bytesIncrease;
        // Starts true so that an IOException, which skips the assignment below, closes the
        // connection; a channel that is not connected ends with it false and is left open.
        boolean bClose = true;
        HostInfo hostInfo = (HostInfo) key.attachment();
        SocketChannel channel = (SocketChannel) key.channel();
        try {
            boolean bEof = false;

            if (channel.isConnected()) {
                boolean bFull;

                do {
                    bytesIncrease = 0;
                    int bytesRead = 0;
                    // Each batch starts from an empty buffer, so the unpacker gets bytes from
                    // offset 0 to bytesIncrease.
                    hostInfo.reviceParam.buf.clear();
                    bFull = false;

                    do {
                        // 读取数据到缓冲区
                        int remainingSpace = hostInfo.reviceParam.buf.remaining();
                        // Reading stops once 512 bytes or fewer remain. With 81920 bytes of
                        // capacity, a batch is unpacked after at least 81408 bytes, and then the
                        // outer loop clears the buffer and reads again.
                        if (remainingSpace  > 512)  // 如果剩余空间大于 512 字节
                        {
                            // 从通道中读取数据
                            bytesRead = channel.read(hostInfo.reviceParam.buf);
                            if (bytesRead > 0) {
                                bytesIncrease += bytesRead;  // 增加读取的字节数
                            }

                            // 如果没有读取到数据，则跳出内层循环
                            if (bytesRead <= 0)
                                break;
                        }
                        else
                        {
                            // 如果剩余空间不足，则设置填满标志并跳出内层循环
                            bFull = true;
                            break;
                        }
                    } while (true);

                    // 如果读取到了数据
                    if (bytesIncrease > 0) {

                        // 更新接收时间戳
                        hostInfo.reviceParam.reviceTime = System.currentTimeMillis();
                        if (nTotalSize != null) {
                            nTotalSize[0] += bytesIncrease;
                        }

                        // Both stream socket types use the VPN unpacker with vpnTotalSize as an
                        // extra counter; all other types use UnPacket.
                        if(hostInfo.socketType == SocketTypeTimeout.SocketType.SocketVpnStream || hostInfo.socketType == SocketTypeTimeout.SocketType.SocketVpnForwardStream)
                            ProtocolPacket.getInstance().UnPacketVpnV2(hostInfo.reviceParam.protoCtx, hostInfo.reviceParam.buf.array(), bytesIncrease, hostInfo, vpnTotalSize);
                        else
                            ProtocolPacket.getInstance().UnPacket(hostInfo.reviceParam.protoCtx, hostInfo.reviceParam.buf.array(), bytesIncrease, hostInfo);
                    }

                    // 读到流末尾，对端已关闭，需要关闭连接
                    if (!bFull && bytesRead < 0) {
                        // A bytesRead of -1 means the peer closed, while 0 only means no more data
                        // for now; bytes read before the -1 have already been unpacked above.
                        bEof = true;
                        LogUtils.dLog(getClass().getName(), "[onReadable]: " + "1 close" + " [host]:" + hostInfo.host + "[port]:" + hostInfo.getPort() + "[local port]:" + hostInfo.getSocketChannel().socket().getLocalPort());
                        break;
                    }
                } while (bFull == true);  // 如果缓冲区已满，则继续读取
            }
            bClose = bEof;
        } catch (IOException e) {
            LogUtils.dLog(getClass().getName(), "[onReadable]: [exception]" + " [host]:" + hostInfo.host + "[state]:" + String.valueOf(hostInfo.conState));
        }
        //网络出错关闭连接
        if (bClose) {
            // The key is cancelled and the map entry removed before the channel closes;
            // onSocketClose then reports the host only if it was Connected.
            key.cancel();
            removeHostInfo(channel);
            try { channel.close();
            } catch (IOException e) { LogUtils.dLog(getClass().getName(), "[onReadable]: [exception]"+ " channel close exception");}
            onSocketClose(hostInfo);
        }
        return;
    }

    /**
     * Switching to DisConnected before the callback makes a repeated close of the same host skip
     * the callback.
     */
    private void onSocketClose(HostInfo hostInfo) {
        if(hostInfo.conState == ConnectionState.Connected) {
            hostInfo.conState = ConnectionState.DisConnected;
            hostInfo.callback.onSocketCloseCallback(hostInfo);
        }
    }

    /**
     * wakeup() pulls the event loop out of select(), and registeringSync then holds it at its
     * barrier, because register() blocks while another thread is inside select() on that selector.
     * Cancelled-key and closed-selector errors are only logged, while ClosedChannelException goes
     * to the caller.
     */
    private void channelRegisterEvent(SocketChannel channel, int ops, Object attach) throws ClosedChannelException{
        try {
            synchronized(registeringSync) {
                selector.wakeup();
                channel.register(selector, ops, attach);
            }
        }
        catch(CancelledKeyException | ClosedSelectorException e) {
            LogUtils.eLog(getClass().getName(), "[channelRegisterEvent] error [opt]:" + ops);
        }
    }

    /**
     * Closes the selector when the instance is garbage collected.
     */
    protected void finalize() throws Throwable {
        if(selector != null) {
            selector.close();
        }
    }

    //HostInfo类包含了与主机连接相关的详细信息，如主机名、端口、连接时间、连接状态等。还有一些内嵌类（如SendParam、ReviceParam等）用于处理数据发送/接收的状态。
    public class HostInfo {
        public ConnectBase callback;
        private ContextBase context;
        private int port;
        private String host;
        private long connectTime;
        private ConnectionState conState;
        private SocketTypeTimeout.SocketType socketType;
        private int reConnectCount;
        private SocketChannel socketChannel;
        private Thread thread;
        private SelectionKey key;
        /**
         * Set by write() when the socket cannot take a whole buffer and cleared by onWritable once
         * waitSendQueue is empty; while it is set, new caller data is queued instead of written.
         */
        private AtomicBoolean socketBusy = new AtomicBoolean(false);
        private int[] speedTest = new int[3];           //保存最后三次检测结果，选择最小的作为最终结果

        /**
         * Pending outgoing buffers, at most 1000; add and addFirst throw IllegalStateException
         * when it is full, which write() catches as a network error.
         */
        private LinkedBlockingDeque<ByteBuffer> waitSendQueue = new LinkedBlockingDeque<ByteBuffer>(1000);
        private SendParam sendParam = new SendParam();
        private ReviceParam reviceParam = new ReviceParam();

        /**
         * A new host starts in ConnectInit with socket type SocketInit and no channel;
         * doConnection supplies the channel, and connect sets connectTime.
         */
        public HostInfo(String pstrHost, int port, long nStartTime) {
            host = pstrHost;
            this.port = port;

            conState = ConnectionState.ConnectInit;
            reConnectCount = 0;

            socketType = SocketTypeTimeout.SocketType.SocketInit;
        }

        public boolean isBusy(){
            return socketBusy.get();
        }

        public SelectionKey getKey(){ return key;}
        public void setKey(SelectionKey key){ this.key = key; }

        public SocketChannel getSocketChannel(){ return socketChannel; }

        //获取发送缓冲区大小
        public int getChannelSendBufSize(){
            // SO_SNDBUF is read only on API level N and later; older releases get the fixed value
            // 8096, and an IOException returns 0.
            int bufSize = 0;
            try{
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bufSize = socketChannel.getOption(StandardSocketOptions.SO_SNDBUF);
                }
                else{
                    bufSize = 8096;
                }
            }catch (IOException e){ }
            return bufSize;
        }

        //设置发送缓冲区大小
        public void setChannelSendBufSize(int bufSize){
            try{
                // Below API level N the send buffer size is left unchanged.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LogUtils.dLog(this.getClass().getName(), "[setChannelSendBufSize]: [size]:" + bufSize + "[host]:" + host);

                    socketChannel.setOption(StandardSocketOptions.SO_SNDBUF, bufSize);
                }
            }catch (IOException e){ }
        }

        public long getSendContext(){ return sendParam.protoCtx[0];}
        public long getReviceContext(){ return reviceParam.protoCtx[0];}

        /**
         * A zero handle is ignored and a handle already set is never replaced; release() clears it
         * to 0 so that a new one can be set.
         */
        public void setSendContext(long nHandle) {
            // 仅在尚未设置过发送上下文时设置
            if (nHandle != 0 && sendParam.protoCtx[0] == 0)
            {
                sendParam.protoCtx[0] = nHandle;
            }
        }

         public void setSocketType(SocketTypeTimeout.SocketType nSocketType){
            socketType = nSocketType;
         }

        public void initSpeedTest(){
            speedTest[0]=0;speedTest[1] = 0; speedTest[2] = 0;
        }

        /**
         * Stores the result in the first zero slot. Once all three slots hold values, it returns
         * the smallest value other than -1; before that it returns 0. Example: results 30, -1, 20
         * fill the slots, nSpeed starts at 30, the -1 is skipped and min(30, 20) gives 20. When
         * all slots are full, new results are not stored until initSpeedTest().
         */
        public int addSpeedtestResult(int nResult){
            int i = 0;
            int nSpeed = 0;
            for (i = 0; i<3;i++) {
                if(speedTest[i] == 0){
                    speedTest[i] = nResult;
                    break;
                }
            }

            if(speedTest[2] != 0){
                nSpeed = speedTest[0];
                for (i=1; i<3;i++){
                    if(speedTest[i] == -1)
                        continue;

                    if(nSpeed == -1){
                        nSpeed = speedTest[i];
                    }
                    else {
                        nSpeed = Math.min(nSpeed, speedTest[i]);
                    }
                }
            }

            return nSpeed;
        }

        public SocketTypeTimeout.SocketType getSocketType(){ return socketType; }

        /**
         * Frees each non-zero native context through CLibUtils.releaseCtx and zeroes its handle,
         * so a second call frees nothing again. Both timestamps go to 0, which keeps the checker's
         * reviceTime < sendTime test false.
         */
        public void release(){
            if(reviceParam.protoCtx[0] != 0)
            {
                CLibUtils.releaseCtx(reviceParam.protoCtx[0]);
                reviceParam.protoCtx[0] = 0;
            }

            reviceParam.reviceTime = 0;

            if(sendParam.protoCtx[0] != 0)
            {
                CLibUtils.releaseCtx(sendParam.protoCtx[0]);
                sendParam.protoCtx[0] = 0;
            }

            if (reviceParam.protoCtxTest[0] != 0) {
                CLibUtils.releaseCtx(reviceParam.protoCtxTest[0]);
                reviceParam.protoCtxTest[0] = 0;
            }

            sendParam.sendTime = 0;
        }

        public void SendLock(){ sendParam.lock.lock();}
        public void SendUnlock(){ sendParam.lock.unlock();}

        public void setContext(ContextBase context){ this.context = context; }
        public ContextBase getContext(){	return context;}

        public long getLastPacketSendTime(){ return sendParam.sendTime; }
        public long getLastPacketReviceTime(){ return reviceParam.reviceTime; }

        public Socket getSocket()   {return socketChannel.socket();}

        public ConnectionState getConState(){ return conState; }
        public boolean isConnected(){ return (conState == ConnectionState.Connected); }

        /**
         * Moves a login socket type to its matching stream type; any other type is only logged.
         */
        public void onVpnStream(){
            if(this.socketType == SocketTypeTimeout.SocketType.SocketVpnLogin) {
                this.socketType = SocketTypeTimeout.SocketType.SocketVpnStream;
            }
            else if(this.socketType == SocketTypeTimeout.SocketType.SocketVpnForwardLogin) {
                this.socketType = SocketTypeTimeout.SocketType.SocketVpnForwardStream;
            }
            else
            {
                LogUtils.eLog(getClass().getName(), "[onVpnStream]: 设置出错!");
            }
        }

        /*关闭*/
        public void close() {
            // The map entry is removed before the channel closes, so the timeout checker no longer
            // sees the host; then contexts are freed and the host is marked DisConnected.
            try {
                removeHostInfo(socketChannel);
                if(this.socketChannel != null)
                    this.socketChannel.close();

                release();
                conState = ConnectionState.DisConnected;
                this.socketType = SocketTypeTimeout.SocketType.SocketInit;
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        /*发送*/
        public boolean send(byte[] data) {
            // Null or empty data returns false. Otherwise the data goes through
            // BuildServerData.toBuffer into sendParam.buf[0], and write() copies any part it
            // queues, so that shared buffer can be reused by the next send.
            if (data != null && data.length > 0) {
                if (BuildServerData.toBuffer(sendParam.buf, data)) {
                    return write(sendParam.buf[0], false);
                }
            }
            return false;
        }

        public boolean send(ByteBuffer buf) {
            if (buf != null) {
                return write(buf, false);
            }
            return false;
        }

        public ByteBuffer addVpnStream(byte vpnType, byte[] srcVpnData, int len, long srcAddress, boolean isSerilized) {
            return BuildServerData.buildVpnStreamPacket(sendParam.protoCtx[0], vpnType, srcVpnData, len, srcAddress, isSerilized);
        }
        public ByteBuffer addSerializedVpnStream(byte[] data, boolean isSerilized) { return BuildServerData.addSerializedVpnStream(sendParam.protoCtx[0], data, isSerilized); }

        /**
         * Returns null while no send context is set.
         */
        public byte[] getVpnStreamData()
        {
            byte[] tmp = null;
            if(sendParam.protoCtx[0] != 0)
                tmp = CLibUtils.getVpnStreamData(sendParam.protoCtx[0]);
            return tmp;
        }

        private void printData(ByteBuffer buf, int lenth){
            byte[] data = null;

            if(lenth == 0) {
                data = buf.array();
            }
            else {
                data = new byte[lenth];
                buf.get(data, 0, lenth);
            }

            LogUtils.dLog(getClass().getName(), "[printData]: start ---------------------------------------------------------- [thread]:" + Thread.currentThread().getId());
            String strPrint = DataUtils.bytesToHexStringV1(data);
            int size = 2*1024;
            int i=0;
            for(int j=0,b=j+size; b<=strPrint.length(); j+=size,b+=size,++i)
            {
                String tem = strPrint.substring(j,b);
                LogUtils.dLog(getClass().getName(), "[printData]: " + "[index]" + i + " [hex]:" + tem);
            }

            if((strPrint.length() % size) != 0) {
                int nIndex = strPrint.length() / size;
                String tem = strPrint.substring(size * nIndex);
                LogUtils.dLog(getClass().getName(), "[printData]: " + "[index]" + i + " [hex]:" + tem);
            }

            LogUtils.dLog(getClass().getName(), "[printData]: end ----------------------------------------------------------");

            //解包
            if(socketType == SocketTypeTimeout.SocketType.SocketVpnStream || socketType == SocketTypeTimeout.SocketType.SocketVpnForwardStream) {
                ProtocolPacket.getInstance().UnPacketVpnV2Test(reviceParam.protoCtxTest, data, data.length, this, null);
            }
            else
            {
                LogUtils.dLog(getClass().getName(), "[printData]: UnPacketTest");
                ProtocolPacket.getInstance().UnPacketTest(reviceParam.protoCtxTest, data, data.length, this);
            }

            return;
        }

        /**
         * Returns false without writing when not Connected. Caller data that arrives while the
         * socket is busy is copied to the back of waitSendQueue and counts as sent; otherwise the
         * buffer is written until it is empty or the socket accepts 0 bytes.
         */
        private boolean write(ByteBuffer buf, boolean bWaitSending)
        {
            boolean bRet=false;
            try {
                if (getConState() == ConnectionState.Connected ) {
                    //当前通道有未发送的数据，新的数据直接放入等待通道
                    if (isBusy() && !bWaitSending) {
                        addSendQueue(buf, true);
                        return true;
                    } else //当前通道没有填充数据
                    {
                        while (socketChannel.write(buf) != 0) {
                            if (!buf.hasRemaining())
                                break;
                        }

                        if (buf.hasRemaining()) {  //当前通道被填满
                            socketBusy.set(true); //设置忙等状态
                            if (bWaitSending) {//数据从等待通道启动的发送
                                // A buffer that was queued goes back to the front unchanged,
                                // since it is a private copy; new caller data is copied.
                                addSendQueue(buf, false);
                            } else {//数据从新增数据加入到等待通道
                                addSendQueue(buf, true);
                            }
                        }

                        // OP_READ and OP_WRITE are set after every write, even a complete one, so
                        // reads begin with the first send, and onWritable later clears OP_WRITE
                        // and signals the callback.
                        key.interestOps(key.interestOps() | SelectionKey.OP_READ | SelectionKey.OP_WRITE);

                        // sendTime marks a send that awaits a reply for the timeout checker until
                        // the next read updates reviceTime.
                        sendParam.sendTime = System.currentTimeMillis();
                        bRet = true;
                    }
                }
            }catch (Exception e)
            { //网络错误
                LogUtils.eLog(getClass().getName(), "[write]: " + e.getMessage() + "[host]:" + host);
                // Any failure, including a full waitSendQueue, reports the socket closed unless it
                // is already DisConnected, and returns false.
                if(conState != Connection.ConnectionState.DisConnected) {
                    callback.onSocketCloseCallback(this);
                }
            }
            return bRet;
        }

        /**
         * An empty buffer is only logged. A copy holds exactly buf's remaining bytes and goes to
         * the back; without copying, the buffer itself goes back to the front, so it is sent
         * before anything queued after it.
         */
        private void addSendQueue(ByteBuffer buf, boolean bCopy)
        {
            if(buf.remaining() == 0)
            {
                LogUtils.eLog(getClass().getName(), "[addSendQueue]: " + "limit:"+buf.limit() + "     position:"+buf.position());
                return;
            }

            if(bCopy) {
                // Example: position 100 and limit 400 give a 300-byte copy; put() moves the source
                // to its limit, and flip() makes the copy readable from 0 to 300.
                ByteBuffer byteBuffer = ByteBuffer.allocate(buf.remaining());
                byteBuffer.clear();
                byteBuffer.put(buf);
                byteBuffer.flip();
                waitSendQueue.add(byteBuffer);
            }
            else{
                waitSendQueue.addFirst(buf);
            }
        }

        //主机名
        public String getHost(){ return host;}

        //端口号
        public int getPort(){ return port;}

        //重连接次数
        public int getReConnectCount(){ return reConnectCount;}

        public void setReConnectCount(int cout){ reConnectCount = cout; }

        /**
         * Per-host receive state; bReviceing lets at most one queued read per host exist, so buf
         * is used by one read at a time.
         */
        public class ReviceParam{
            public long[] protoCtxTest = new long[1];           //测试解包使用的协议上下文

            /**
             * Native handles are kept in one-element arrays, so code given the array can store a
             * new handle that this object then sees.
             */
            public long[] protoCtx = new long[1];               //处理网络协议

            /**
             * 81920 bytes; onReadable unpacks a batch once 512 bytes or fewer remain free.
             */
            public ByteBuffer buf = ByteBuffer.allocate(80*1024);


            private AtomicBoolean bReviceing;

            private long reviceTime;
            public ReviceParam(){

                protoCtxTest[0] = 0;
                protoCtx[0] = 0;

                bReviceing = new AtomicBoolean(false);
                reviceTime = 0;
            }
        }

        /**
         * buf[0] is a 4096-byte slot handed to BuildServerData.toBuffer as an array, and lock
         * backs SendLock and SendUnlock.
         */
        public class SendParam{
            public long[] protoCtx = new long[1];

            public byte[] resultType = new byte[1];
            public ByteBuffer[] buf = new ByteBuffer[1];

            private long sendTime;
            private Lock lock = new ReentrantLock();

            public SendParam(){
                resultType[0] = 0;
                protoCtx[0] = 0;
                buf[0] = ByteBuffer.allocate(4096);
                sendTime = 0;
            }
        }

        public class CallbackParam{
            public SocketTransferCallback socketTransferCallback = null;
            public DBProcCallback dbProcCallback = null;
            public NodeDetailyCallback nodeDetailyProcCallback = null;
            private SocketEventCallback socketEventCallback = null;
            private StreamTransmitCallback streamTransmitProc = null;
            public  ConnectionCallback  connectionCallback = null;
        };
    }

    /**
     * Connecting is the only state before Connected that the timeout checker and onConnectable act
     * on; ConnectTimeout and ConnectFailed are the states passed to onConnectFailCallback by the
     * connect paths.
     */
    public enum ConnectionState{
        ConnectInit,
        Connecting,
        Connected,
        ConnectFailed,
        ConnectTimeout,
        DisConnected,
    };

    public interface SocketTransferCallback {
        public void onSocketCloseCallback(HostInfo hostInfo);
        public void onTimeoutCallback(HostInfo hostInfo);
    };

    public interface DBProcCallback {
        public void onDBCallback(HostInfo hostInfo, ReadPacket readPacket);
    };

    public interface NodeDetailyCallback{
        public void onNodeDetailyCallback(HostInfo hostInfo, ReadPacket readPacket);
    };

    public interface SocketEventCallback{
        public void onWritableCallback(HostInfo hostInfo);
    };

    public interface StreamTransmitCallback{
        public void onStreamTransmitCallback(HostInfo hostInfo, ReadPacket readPacket);
    };

    public interface ConnectionCallback{
        public void onConnectFinishCallback(HostInfo hostInfo);
        public void onConnectFailCallback(HostInfo hostInfo, ConnectionState state);
    };
}
