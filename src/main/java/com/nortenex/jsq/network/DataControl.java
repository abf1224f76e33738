/*
 * Moves VPN traffic in both directions. Outgoing packets handed to sendData get a running index
 * and wait in a bounded queue. A send thread batches them into VPN stream buffers for whichever
 * host ConnectControl reports ready, adding ping probes when checkPingtest asks for them. Incoming
 * indexed packets go through the inner ReviceControl, which keeps out-of-order ones in a sorted
 * list and writes them to the network card in index order, while its own thread flushes any left
 * waiting over 500 ms. Both threads start during construction and are stopped by Release.
 */
package com.nortenex.jsq.network;

import android.os.PowerManager;

import com.nortenex.jsq.VpnService.PacketMemPool;
import com.nortenex.jsq.common.CWakeLock;
import com.nortenex.jsq.data.LogUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据传输控制模块 用于TCP乱序包整理
 */
public class DataControl implements Runnable {
    /**
     * Static, so one flag is shared by every DataControl: each constructor sets it false and any
     * Release sets it true. run() leaves its loop when either this or released is set.
     */
    private static boolean exit;
    private volatile boolean released;
    /**
     * The (long) cast makes the product 64-bit, giving 4 * 1024^3 - 1 = 4294967295 rather than an
     * int overflow. sendData restarts the outgoing index at 0 once the counter reaches this value.
     */
    private final long MAX_INDEX = (long) 4 * 1024 * 1024 * 1024 - 1;
    /**
     * Next index stamped on an outgoing packet; only sendData reads or advances it.
     */
    private AtomicLong sendPacketIndex = new AtomicLong(0);
    /**
     * Created during field initialization, so its reorder thread is already running before the
     * constructor body executes.
     */
    private ReviceControl ReviceContro = new ReviceControl();
    /**
     * Guards taskQueue polling in getSendItems and getSendItemsV1, so only one batch is gathered
     * at a time.
     */
    private Lock lock = new ReentrantLock();
    private Thread m_SendThread;
    private ConnectControl connectControl;
    private DataControlCallback upperlayerCallback;
    /**
     * Set by the first failed enqueue in sendData so that onRestartVpn is requested only once;
     * nothing in this class sets it back to false.
     */
    private AtomicBoolean restarting = new AtomicBoolean(false);
    private AtomicLong lastSendTime = new AtomicLong(0);
    private PowerManager.WakeLock m_WakeLock;
    private byte vpnStreamProtocoNum;
    /**
     * Outgoing packets waiting for the send thread. Capacity is 5000, and sendData treats a failed
     * offer on a full queue as a reason to restart the VPN.
     */
    private LinkedBlockingQueue<TaskItem> taskQueue = new LinkedBlockingQueue<TaskItem>(5000);
    /**
     * Plain TCP and SS payloads are written to the network card at once. Indexed V1 payloads are
     * first reported to connectControl and then pass through ReviceContro for reordering.
     */
    private ProtocolPacket.VpnTranmitCallback vpnTranmitCallback = new ProtocolPacket.VpnTranmitCallback() {
        @Override
        public void onVpnTcpTranmitCallback(Connection.HostInfo info, byte[] data) {
            onWrite(data);
        }

        @Override
        public void onVpnTcpTranmitCallbackV1(Connection.HostInfo info, long readIndex, byte[] data) {
            connectControl.onReviceVpnPacket();
            ReviceContro.onReadData(readIndex, data, (ConnectControl.ConnectionConfig) info.getContext());
        }

        @Override
        public void onVpnSSTranmitCallback(Connection.HostInfo info, byte[] data) {
            onWrite(data);
        }
    };

    public DataControl(ConnectControl connectControl, DataControlCallback callback) {
        super();
        this.connectControl = connectControl;
        this.upperlayerCallback = callback;
        this.vpnStreamProtocoNum = connectControl.getVpnStreamProtocolNumber();

        exit = false;
        // m_WakeLock is assigned before the send thread starts. run() locks that wake lock
        // on its first lines.
        m_WakeLock = CWakeLock.newInstance(this.getClass().getSimpleName());
        m_SendThread = new Thread(this);
        m_SendThread.start();
    }

    /**
     * The send loop checks the flags each time connectControl.poll returns. The interrupt ends
     * ReviceControl's 100 ms wait with InterruptedException, which exits its loop. Packets still
     * queued are dropped.
     */
    public void Release() {
        released = true;
        exit = true;
        taskQueue.clear();
        m_SendThread.interrupt();
        ReviceContro.thread.interrupt();
    }

    /**
     * Re-adds tasks at the tail with a non-blocking offer. Tasks that do not fit the 5000-item
     * capacity are not added, and the offer result is not acted on.
     */
    private void addRemainTaskItem(LinkedList<TaskItem> remaintasks) {
        if (remaintasks != null) {
            Iterator<TaskItem> iterator = remaintasks.iterator();
            while (iterator.hasNext()) {
                TaskItem task = iterator.next();
                boolean addSuccess = taskQueue.offer(task);
            }
        }
    }

    /**
     * Wraps leftover bytes in a TaskItem that has no pool memory and index 0; null or empty arrays
     * are ignored.
     */
    private void addRemainDataToQueue(byte[] remaindata) {
        if (remaindata != null && remaindata.length > 0) {
            TaskItem remain = new TaskItem(remaindata);
            boolean addSuccess = taskQueue.offer(remain);
        }
    }

    /**
     * Each poll waits up to timeout, and collection stops when a poll times out, the queue is
     * empty, or the space left in size is 1509 bytes or less. Items are pushed on the head, so the
     * list ends newest-first. Example: size 65536 with 1400-byte packets (1409 with header) stops
     * after 46 items, since 65536 - 46 * 1409 = 722.
     */
    private void getSendItems(LinkedList<TaskItem> tasks, int size, int timeout, TimeUnit timeUtil) {
        TaskItem task;
        int totalLen = 0;
        lock.lock();
        try {
            while (true) {
                task = taskQueue.poll(timeout, timeUtil);
                if (task != null) {
                    // 9: vpn stream header size
                    tasks.push(task);
                    totalLen += task.dataLen + 9;
                }
                if (task == null || taskQueue.size() == 0 || size - totalLen <= 1509)
                    break;
            }
        } catch (InterruptedException e) {
            // Interrupted: the partly built batch is discarded so the caller sees an empty list.
            // The unlock below runs on both paths.
            tasks.clear();
        }
        lock.unlock();
    }

    /**
     * Uses the same stop rules as getSendItems, but only the first poll waits up to timeout. Later
     * polls take only what is already queued, so once one packet is available the batch never
     * waits for more.
     */
    private void getSendItemsV1(LinkedList<TaskItem> tasks, int size, int timeout, TimeUnit timeUtil) {
        TaskItem task;
        int totalLen = 0;
        lock.lock();
        try {
            task = taskQueue.poll(timeout, timeUtil);
            if (task != null) {
                while (true) {
                    // 9: vpn stream header size
                    tasks.push(task);
                    totalLen += task.dataLen + 9;
                    if (taskQueue.size() == 0 || size - totalLen <= 1509) {
                        break;
                    }
                    task = taskQueue.poll(0, TimeUnit.MILLISECONDS);
                    if (task == null) {
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            tasks.clear();
        }
        lock.unlock();
    }

    /**
     * Precondition: items is not empty, otherwise lastItem is null; run() only calls this when
     * tasksSize > 0. Because the list is newest-first, pollLast removes the earliest-queued item.
     * The others are appended from newest down with the ping flag off, then the earliest one last
     * with withping, and only that final addVpnStream result is returned. All pool memory is
     * released after the bytes have been passed to addVpnStream.
     */
    private ByteBuffer addSendPackets(ConnectControl.ConnectionConfig config, LinkedList<TaskItem> items, boolean withping) {
        TaskItem lastItem = items.pollLast();
        Iterator<TaskItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            TaskItem task = iterator.next();
            config.info.addVpnStream(vpnStreamProtocoNum, task.memory.getData(), task.dataLen, task.packetIndex, false);
        }
        ByteBuffer data = config.info.addVpnStream(vpnStreamProtocoNum, lastItem.memory.getData(), lastItem.dataLen, lastItem.packetIndex, withping);
        PacketMemPool.getInstance().releasePoolItem(lastItem.memory);
        releasePoolItems(items);
        return data;
    }

    /**
     * Returns each item's pool memory and clears the list, so run() can reuse the same list for
     * the next batch.
     */
    private void releasePoolItems(LinkedList<TaskItem> tasks) {
        if (tasks != null && tasks.size() != 0) {
            Iterator<TaskItem> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                TaskItem taskItem = iterator.next();
                PacketMemPool.getInstance().releasePoolItem(taskItem.memory);
            }
            tasks.clear();
        }
    }

    /**
     * A null buffer, which run() produces when there is neither data nor a ping, is not sent and
     * counts as a failure.
     */
    private boolean send(ConnectControl.ConnectionConfig config, ByteBuffer data) {
        boolean bResult = false;
        if (data != null) {
            bResult = config.info.send(data);
            if (bResult)
                lastSendTime.set(System.currentTimeMillis());
            else {
                LogUtils.dLog(getClass().getName(), "[send] 发送失败! [发送数据大小]:" + data.limit() + "[host]:" + config.info.getHost());
            }
        }
        return bResult;
    }

    /**
     * 发送检测数据
     */
    private void checkConnectPingTask(Map<Connection.HostInfo, ByteBuffer> ping) {
        // Called after run() has removed the entry of the host it is serving. A non-null buffer is
        // wrapped as a type-2 stream with index -1 and the ping flag under that host's send lock,
        // sent outside the lock, and sendPingTime is stamped on success. A null buffer reports a
        // ping timeout for that host. Entries are left in the map.
        Iterator<Map.Entry<Connection.HostInfo, ByteBuffer>> iterator = ping.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Connection.HostInfo, ByteBuffer> tmp = iterator.next();
            ConnectControl.ConnectionConfig connectionConfig = (ConnectControl.ConnectionConfig) tmp.getKey().getContext();
            ByteBuffer data = tmp.getValue();
            LogUtils.dLog(getClass().getName(), "[checkConnectPingTask]: " + "[host]:" + connectionConfig.info.getHost() + "[data]:" + (data == null ? "null" : data.limit()));
            if (data != null) {
                connectionConfig.info.SendLock();
                ByteBuffer pings = connectionConfig.info.addVpnStream((byte) 2, data.array(), data.array().length, -1, true);
                connectionConfig.info.SendUnlock();
                if (send(connectionConfig, pings)) {
                    connectionConfig.sendPingTime = System.currentTimeMillis();
                    LogUtils.dLog(getClass().getName(), "[run]: send ping time:" + connectionConfig.sendPingTime + "[host]:" + connectionConfig.info.getHost() + "[config]:" + connectionConfig);
                }
            } else {
                connectControl.onPingTestTimeout(connectionConfig.info);
            }
        }
    }

    /**
     * connectControl.poll hands out a host ready to write, or null after 1 s. For a connected host
     * the loop refreshes pingTest, takes this host's ping entry, gathers a batch under the host's
     * send lock, sends it after unlocking, then sends the other hosts' pings. A null ping value
     * means that host's ping timed out: it is reported and no data goes to it this round. The wake
     * lock is released once the loop ends.
     */
    @Override
    public void run() {
        LinkedList<TaskItem> tasks = new LinkedList<>();
        Map<Connection.HostInfo, ByteBuffer> pingTest = new HashMap<>();
        CWakeLock.lockWake(m_WakeLock);
        LogUtils.dLog(getClass().getName(), "[run]: [thread id]:" + android.os.Process.myTid());
        try {
            while (true) {
                Connection.HostInfo readSocket = connectControl.poll(1000, TimeUnit.MILLISECONDS);
                // Checked after poll returns, so Release takes effect within about one poll
                // timeout (1000 ms).
                if (exit || released) {
                    break;
                }
                if (readSocket == null) {
                    continue;
                }
                // Hosts not in the Connected state are skipped without taking any queued data,
                // which stays queued for the next ready host.
                if (readSocket.getConState() != Connection.ConnectionState.Connected) {
                    LogUtils.eLog("InfoTest", "[run] [host]:" + readSocket.getHost() + "[con state]:" + readSocket.getConState() + "[readList]:" + connectControl.getReadListSize());
                    continue;
                }
                ByteBuffer buffer = null;
                ByteBuffer pings = null;
                long today = System.currentTimeMillis();
                //判断是否需要ping test
                connectControl.checkPingtest(pingTest, today);
                ConnectControl.ConnectionConfig config = (ConnectControl.ConnectionConfig) readSocket.getContext();
                //此socket需要发送pingTest
                if (pingTest.containsKey(readSocket)) {
                    pings = pingTest.get(readSocket);
                    // Removed before use so the later checkConnectPingTask pass does not send this
                    // host's ping a second time.
                    pingTest.remove(readSocket);
                    if (pings == null) {
                        LogUtils.eLog(getClass().getName(), "[run]: 检测Ping值超时 关闭连接");
                        connectControl.onPingTestTimeout(readSocket);
                        checkConnectPingTask(pingTest);
                        continue;
                    }
                }
                //readSocket 是可以正常写入数据的socket
                readSocket.SendLock();
                ByteBuffer vpnStream = null;
                // Gathers at most the socket's send-buffer size, waiting up to 1 s for the first
                // packet while this host's send lock is held.
                getSendItemsV1(tasks, readSocket.getChannelSendBufSize(), 1000, TimeUnit.MILLISECONDS);
                int tasksSize = tasks.size();
                if (pings != null) {
                    if (tasksSize > 0) {
                        // With a ping pending, data packets go in with the ping flag off and the
                        // returned buffer is dropped; the ping stream added next supplies the
                        // buffer that is sent.
                        addSendPackets(config, tasks, false);
                    }
                    vpnStream = readSocket.addVpnStream((byte) 2, pings.array(), pings.array().length, -1, true);
                } else {
                    // Without a ping, the last packet carries the ping flag. With no tasks,
                    // vpnStream stays null and send() transmits nothing.
                    if (tasksSize > 0)
                        vpnStream = addSendPackets(config, tasks, true);
                }
                // Unlocked before send() so the network write happens outside the host's send
                // lock.
                readSocket.SendUnlock();
                // sendPingTime is stamped only when a buffer carrying a ping actually went out.
                if (send(config, vpnStream) && pings != null) {
                    config.sendPingTime = System.currentTimeMillis();
                    LogUtils.dLog(getClass().getName(), "[run]: send ping time:" + config.sendPingTime + "[host]:" + config.info.getHost() + "[config]:" + config);
                }
                //每次发送完数据后发送其余连接的检测数据
                checkConnectPingTask(pingTest);
            }
        } catch (InterruptedException e) {
            // Reached when the thread is interrupted inside a call that throws
            // InterruptedException, such as after Release. The wake lock is still released below.
            e.printStackTrace();
        }
        LogUtils.dLog(getClass().getName(), "[run]: send thread exit");
        CWakeLock.unlockWake(m_WakeLock);
    }

    /**
     * Always writes the whole array, passing buffer.length as the length.
     */
    private void onWrite(byte[] buffer) {
        upperlayerCallback.onWriteToNetworkCard(buffer, buffer.length);
    }

    private void onWriteToNetworkCardV1(byte[] buffer) {
        onWrite(buffer);
    }

    /**
     * Writes items in list order; a null or empty list writes nothing.
     */
    private void onWriteToNetworkCardV2(LinkedList<ReviceControl.LinkItem> items) {
        if (items != null && items.size() > 0) {
            Iterator<ReviceControl.LinkItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                ReviceControl.LinkItem item = iterator.next();
                onWrite(item.data);
            }
        }
    }

    /**
     * The caller hands over the pool item. This class returns it to PacketMemPool when the packet
     * is dropped (network failed or queue full), and otherwise after it has been batched.
     */
    public void sendData(PacketMemPool.MemItem item, int length) {
        if (connectControl.netWorkIsFail()) {
            PacketMemPool.getInstance().releasePoolItem(item);
            return;
        }
        long index;
        DataControl.TaskItem taskItem = new DataControl.TaskItem(item, length);
        // Indexes come from getAndIncrement. Once the counter has reached MAX_INDEX it is reset
        // and this packet is stamped 0.
        if (sendPacketIndex.get() >= MAX_INDEX) {
            sendPacketIndex.set(0);
            taskItem.packetIndex = 0;
        } else {
            index = sendPacketIndex.getAndIncrement();
            taskItem.packetIndex = index;
        }
        boolean success = taskQueue.offer(taskItem);
        if (!success) {
            LogUtils.eLog(getClass().getName(), "[sendData] add queue failed!  queue size:" + taskQueue.size());
            PacketMemPool.getInstance().releasePoolItem(item);
            // Only the first failure flips restarting; later full-queue drops just log and free
            // their memory.
            if (restarting.compareAndSet(false, true)) {
                this.reStartVpn();
                LogUtils.eLog(getClass().getName(), "[sendData] restartVpn");
            }
        } else {
            final int VPN_TASK_QUEUE_SIZE = taskQueue.size();
            // Logs the backlog only when the size just after this enqueue is an exact multiple of
            // 100, for example 100, 200 or 4900.
            if (VPN_TASK_QUEUE_SIZE > 0 && VPN_TASK_QUEUE_SIZE % 100 == 0) {
                LogUtils.eLog(getClass().getName(), "[sendData] [task queue size]:" + VPN_TASK_QUEUE_SIZE);
            }
        }
    }

    private void reStartVpn() {
        this.connectControl.onRestartVpn();
    }

    private float nanoTimeToMsTime(long now, long start) {
        return (now - start) / 100000f;
    }

    /**
     * One queued outgoing packet. It is either a pool buffer with its valid length and the index
     * stamped by sendData, or, through the second constructor, a bare byte array with no pool
     * memory.
     */
    private static class TaskItem {
        public PacketMemPool.MemItem memory;
        public int dataLen;
        public long packetIndex;
        public byte[] remainData;

        public TaskItem(PacketMemPool.MemItem item, int len) {
            this.memory = item;
            this.dataLen = len;
            packetIndex = 0;
            remainData = null;
        }

        public TaskItem(byte[] data) {
            this.remainData = data;
            packetIndex = 0;
            memory = null;
            dataLen = 0;
        }
    }

    /**
     * Writes one packet to the network card. It is called from ReviceControl's timeout thread as
     * well as from the thread that delivers stream callbacks.
     */
    public interface DataControlCallback {
        void onWriteToNetworkCard(byte[] buffer, int length);
    }

    /**
     * 将所有tcp数据整理按顺序输出  超时不能无限等待
     */
    public class ReviceControl implements Runnable {
        /**
         * Age in ms after which a buffered packet is written even though the gap before it is
         * still open.
         */
        private int timeout = 500;/* ms */
        private Lock lock = new ReentrantLock();
        /**
         * Buffered packets whose index was above reviceIndex when they arrived. Insertion keeps
         * the list sorted ascending by packetIndex, and every access holds lock.
         */
        private LinkedList<LinkItem> ReviceLink = new LinkedList<>();
        /**
         * Index of the next packet expected in order; any packet below it is treated as late and
         * written immediately.
         */
        private long reviceIndex = 0;
        private Thread thread;

        {
            // Instance initializer: the timeout thread starts as soon as a ReviceControl is
            // constructed.
            thread = new Thread(this);
            thread.start();
        }

        public long getReviceIndex() {
            return reviceIndex;
        }

        /**
         * Drains the in-order front of the list into out. The lock is reentrant, so onReadData can
         * call this while already holding it. A contiguous list is taken whole: [5,6,7] moves all
         * three and sets reviceIndex to 8. Otherwise reviceIndex is advanced before each
         * comparison, treating the packet at the current reviceIndex as already handled: with
         * reviceIndex 4 and list [5,6,9] it moves 5 and 6 and stops with reviceIndex 7. Returns 0
         * in every case.
         */
        private int getPackets(LinkedList<LinkItem> out) {
            lock.lock();
            int size = ReviceLink.size();
            if (size > 0) {
                LinkItem start = ReviceLink.getFirst();
                LinkItem end = ReviceLink.getLast();
                if ((start.packetIndex + ReviceLink.size() - 1) == end.packetIndex) {
                    reviceIndex = end.packetIndex + 1;
                    out.addAll(ReviceLink);
                    ReviceLink.clear();
                } else {
                    Iterator<LinkItem> iterator = ReviceLink.iterator();
                    while (iterator.hasNext()) {
                        reviceIndex++;
                        LinkItem link = iterator.next();
                        if (link.packetIndex == reviceIndex) {
                            out.add(link);
                            iterator.remove();
                        } else
                            break;
                    }
                }
            }
            lock.unlock();
            return 0;
        }

        /**
         * 读取一个包
         */
        public void onReadData(long readIndex, byte[] buffer, ConnectControl.ConnectionConfig config) {
            lock.lock();
            // Late packet: its slot was already passed by a timeout or overflow drain, so it is
            // written at once, out of order.
            if (readIndex < reviceIndex) {   //待发送数据 已经超时了
                lock.unlock();
                onWriteToNetworkCardV1(buffer);
            } else {
                //待发送数据  未超时
                if (readIndex == reviceIndex) {
                    //数据不乱序
                    if (!ReviceLink.isEmpty() && ReviceLink.getFirst().packetIndex == (reviceIndex + 1)) {
                        // In this method, network-card writes happen only after the lock has been
                        // released.
                        lock.unlock();
                        LinkedList<LinkItem> out = new LinkedList<>();
                        // This packet goes first; getPackets then appends the buffered run that
                        // follows it.
                        out.addFirst(new LinkItem(readIndex, buffer));
                        getPackets(out);
                        onWriteToNetworkCardV2(out);
                    } else {
                        //最后一个超时 或者 没有待发送
                        reviceIndex++;
                        lock.unlock();
                        onWriteToNetworkCardV1(buffer);
                    }
                } else {
                    //位于队列范围之内
                    LinkedList<LinkItem> out = null;
                    // A packet ahead of reviceIndex stays buffered until the gap closes, an
                    // overflow forces a drain, or the 500 ms timeout flushes it.
                    LinkItem tmp = new LinkItem(readIndex, buffer);
                    //超过最大缓冲区需要拉包
                    if (ReviceLink.size() >= connectControl.getVpnConfig().getVpn_rev_max_packet()) {
                        out = new LinkedList<>();
                        getPackets(out);
                    }
                    // Fast path for a packet newer than everything buffered. An empty list falls
                    // through to the scan below and the packet is inserted at position 0.
                    if (!ReviceLink.isEmpty() && ReviceLink.getLast().packetIndex < readIndex) {
                        ReviceLink.addLast(tmp);
                    } else {
                        // Linear scan for the first buffered index greater than readIndex. An
                        // equal index lands after the existing one, so duplicates are both kept.
                        Iterator<LinkItem> iterator = ReviceLink.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            LinkItem item = iterator.next();
                            if (item.packetIndex > readIndex) {
                                break;
                            }
                            index++;
                        }
                        ReviceLink.add(index, tmp);
                    }
                    lock.unlock();
                    if (out != null && out.size() > 0) {
                        onWriteToNetworkCardV2(out);
                    }
                }
            }
        }

        /**
         * Every 100 ms, writes out packets older than timeout. A stale packet is emitted,
         * reviceIndex jumps past it, and the consecutive packets right behind it follow. Example:
         * reviceIndex 3 with list [5 (stale), 6, 8] emits 5 and 6, leaves [8] and sets reviceIndex
         * to 7. Writes happen after unlocking.
         */
        @Override
        public void run() {
            LinkedList<LinkItem> out = new LinkedList<>();
            try {
                while (true) {
                    long now = System.currentTimeMillis();
                    out.clear();
                    lock.lock();
                    Iterator<LinkItem> iterator = ReviceLink.iterator();
                    while (iterator.hasNext()) {
                        LinkItem item = iterator.next();
                        if ((now - item.time) > timeout) {
                            out.add(item);
                            //出现超时一定是 index不连续，直接跳过
                            reviceIndex = item.packetIndex + 1;
                            iterator.remove();
                            while (iterator.hasNext()) {
                                LinkItem item1 = iterator.next();
                                if (item1.packetIndex == reviceIndex) {
                                    out.add(item1);
                                    reviceIndex++;
                                    iterator.remove();
                                } else
                                    break;
                            }
                        }
                    }
                    lock.unlock();
                    if (!out.isEmpty()) {
                        LogUtils.dLog(getClass().getName(), "[run]: 超时包写回网卡 [写回数量]:" + out.size());
                        onWriteToNetworkCardV2(out);
                    }
                    // Waiting on the thread's own monitor acts as an interruptible 100 ms sleep;
                    // nothing in this class notifies it.
                    synchronized (Thread.currentThread()) {
                        Thread.currentThread().wait(100);
                    }
                }
            } catch (InterruptedException e) {
                LogUtils.dLog(getClass().getName(), "[ReviceControl] 检测线程退出");
            }
        }

        /**
         * One buffered incoming packet; time records its arrival in ms for the timeout check.
         */
        public class LinkItem {
            private long packetIndex;
            private byte[] data;
            private long time;


            public LinkItem(long readIndex, byte[] data) {
                this.packetIndex = readIndex;
                this.data = data;
                this.time = System.currentTimeMillis();
            }

        }
    }
}
