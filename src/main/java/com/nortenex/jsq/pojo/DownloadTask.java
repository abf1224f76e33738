/*
 * Downloads files identified by SHA-256 in 40960-byte segments over the CMD6 user-download command
 * and assembles each file in memory. Callers register a task with addDownloadTask or
 * addDownloadTaskDelay; downloadFirst then sends up to three segment requests, and each good reply
 * handled in onResult stores its bytes and asks for one more segment, so about three requests stay
 * in flight. Timeouts retry the task one second later on a background handler thread. When every
 * byte has arrived the buffer is checked against its hash, saved according to its resource type,
 * and the next waiting task in the shared map is started, while pause, resume and cancel set bits
 * in each task's state.
 */
package com.nortenex.jsq.pojo;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.DBControlor.CmdParamPoolManager;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.PacketManager.Cmd6Packet;
import com.nortenex.jsq.R;
import com.nortenex.jsq.ResultData.Cmd6ResultData;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.FileValidateUtil;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.CmdRequest;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.pojo2.SendPacket;
import com.nortenex.jsq.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadTask implements ResultInterface, TimeoutInterface {
    /**
     * Handler message code for delayed task starts, kept apart from code 26, which the handler
     * uses for timeout retries.
     */
    private final static int DOWNLOAD_DELAY = 0x2a;
    private static String TAG = "DownloadTask";
    /**
     * Shared instance; getNewInstance builds a separate one with its own task map and handler
     * thread.
     */
    private static DownloadTask instance = new DownloadTask();

    public static DownloadTask getInstance() {
        return instance;
    }

    public static DownloadTask getNewInstance() {
        return new DownloadTask();
    }

    /**
     * Tasks keyed by file SHA-256, so adding the same hash twice reuses one task.
     */
    private Map<String, TaskItem> task = new HashMap<String, TaskItem>();
    /**
     * Guards the task map while tasks are added or scanned; single lookups and removals elsewhere
     * run without it.
     */
    private Lock lock = new ReentrantLock();
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * One file being downloaded: its whole-file buffer, the segments still owed and a bitmask of
     * TASK_STATE flags.
     */
    private class TaskItem {
        private Lock lock = new ReentrantLock();
        /**
         * Running total of bytes accepted from replies; compared with size to detect completion.
         */
        private AtomicInteger revice = new AtomicInteger(0);
        /**
         * Segments not yet received, keyed by byte offset; an entry is removed once its data
         * arrives, so an empty map means every piece has been answered.
         */
        private Map<Integer, SegmentItem> fileSegment = new HashMap<Integer, SegmentItem>();
        UserInfo.Version info;
        ResourceManager.ResourceType type;
        public SendPacket sendPacket;
        /**
         * Sized to the full file up front, so each segment is copied straight to its offset.
         */
        private byte[] buffer;
        private int size;
        private int taskState;
        /**
         * When true, no progress or result broadcasts are sent, and a finished APK goes straight
         * to installation.
         */
        boolean silent;
        String tag;

        /**
         * One byte range of the file and the request used to fetch it.
         */
        public class SegmentItem {
            public int seek;
            public int len;
            public CmdRequest request;
            /**
             * Time the request was last sent in milliseconds, or 0 if never sent; getNextSegment
             * uses it to skip segments sent in the last 5 seconds.
             */
            public long sendtime;
            public TaskItem task;

            SegmentItem(TaskItem task, int seek, int len, CmdRequest request) {
                this.init(task, seek, len);
                this.request = request;
            }

            /**
             * Stores the offset and length and resets sendtime to 0, so the segment counts as not
             * yet sent.
             */
            public void init(TaskItem task, int seek, int len) {
                this.seek = seek;
                this.len = len;
                sendtime = 0;
            }
        }

        public TaskItem(UserInfo.Version info, ResourceManager.ResourceType type, String tag, boolean silent) {
            this.info = info;
            this.type = type;
            this.tag = tag;
            this.silent = silent;
            // pack_size is a decimal string giving the file length in bytes; a non-numeric value
            // throws here, before the task is stored.
            size = Integer.parseInt(info.getPack_size());
            buffer = new byte[size];
            taskState = TASK_STATE_INIT;

            sendPacket = new SendPacket();
            // The message type chosen here is copied into every segment request built by init
            // below, so the switch must run before init.
            switch (type) {
                case RT_APK:
                    sendPacket.setMsgType(MsgType.DOWNLOAD_APK);
                    break;
                case RT_ICON:
                    sendPacket.setMsgType(MsgType.DOWNLOAD_ICON);
                    break;
                case RT_H5:
                    sendPacket.setMsgType(MsgType.DOWNLOAD_H5);
                    break;
                case RT_AD_CONFIG:
                    sendPacket.setMsgType(MsgType.DOWNLOAD_AD);
                    break;
            }
            sendPacket.setSha256(info.getSha256());
            // Sent as the "type" parameter of every segment request.
            sendPacket.setType("1");
            final int PACK_SIZE = 1024 * 40;
            init(size, PACK_SIZE);
        }

        /**
         * Copies len bytes of src to buffer at seek. Example: with a 100000-byte buffer, seek
         * 81920 and len 18080 end exactly at 100000 and are accepted, while len 18081 is refused
         * and nothing is copied.
         */
        private boolean saveData(byte[] src, int seek, int len) {
            boolean rst = false;
            if (seek >= buffer.length || seek + len > buffer.length) return rst;
            for (int i = 0; i < len; ++i) {
                buffer[i + seek] = src[i];
            }
            rst = true;
            return rst;
        }

        /**
         * Splits size into pack_size pieces keyed by start offset. Example: size 100000 with 40960
         * gives offsets 0 and 40960 of 40960 bytes and 81920 with 18080 bytes. When size is an
         * exact multiple, every piece is full and no shorter tail piece is added.
         */
        private void init(int size, int pack_size) {
            lock.lock();
            int i = 0;
            for (; i + pack_size <= size; i += pack_size) {
                CmdRequest request = new CmdRequest(TAG, Cmd.CMD6, CmdServer.USER_DOWNLOAD.getValue(), sendPacket.getMsgType());
                request.setObj(info.getSha256());
                fileSegment.put(i, new SegmentItem(this, i, pack_size, request));
            }
            int remain = size % pack_size;
            if (remain != 0) {
                CmdRequest request = new CmdRequest(TAG, Cmd.CMD6, CmdServer.USER_DOWNLOAD.getValue(), sendPacket.getMsgType());
                request.setObj(info.getSha256());
                fileSegment.put(i, new SegmentItem(this, i, remain, request));
            }
            lock.unlock();
        }

        /**
         * Returns false when the offset is no longer owed, for instance when a duplicate reply for
         * the same segment arrives, so the caller does not count its bytes twice.
         */
        public boolean setSegmentFinish(int seek) {
            boolean rst = true;
            lock.lock();
            if (fileSegment.containsKey(seek)) {
                fileSegment.remove(seek);
            } else {
                rst = false;
            }
            lock.unlock();
            return rst;
        }

        public SegmentItem getSegmentFromSeek(int seek) {
            lock.lock();
            SegmentItem item = null;
            if (fileSegment.containsKey(seek)) {
                item = fileSegment.get(seek);
            }
            lock.unlock();
            return item;
        }

        /**
         * Returns the first segment in map order that was never sent or was sent more than 5
         * seconds ago, else null. Example: at now = 20000 a segment sent at 16000 is skipped (4000
         * ms) while one sent at 14000 is returned (6000 ms).
         */
        public SegmentItem getNextSegment() {
            long now = System.currentTimeMillis();
            SegmentItem segmentItem = null;
            lock.lock();
            Iterator it = fileSegment.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                segmentItem = (SegmentItem) entry.getValue();
                if (segmentItem.sendtime == 0 || now - segmentItem.sendtime > 5 * 1000) {
                    break;
                }
                segmentItem = null;
            }
            lock.unlock();
            return segmentItem;
        }

        /**
         * Adds the bytes of one accepted segment and reports completion only when no segment is
         * left and the count equals the file size.
         */
        public boolean addRevice(int len) {
            revice.addAndGet(len);
            return fileSegment.isEmpty() && revice.get() == size;
        }
    }

    /**
     * Message handling runs on a dedicated HandlerThread, so timeout retries and delayed starts
     * run off the caller's thread.
     */
    private DownloadTask() {
        handlerThread = new HandlerThread("continue download");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 26:
                        downloadFileEx((TaskItem) msg.obj);
                        break;
                    case DOWNLOAD_DELAY:
                        onDownloadDelay((TaskItem) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Handles one segment reply: finds the task from the reply's sha256, checks the segment, marks
     * it done, counts and stores its bytes, then either finishes the file or requests another
     * segment.
     */
    private void onResult(ReadPacket packet) {
        String sha256 = GsonUtil.getInstance().getJsonChile(packet.getData(), "sha256");
        // The seek value is the segment's byte offset, matching the keys of fileSegment.
        int seek = Integer.parseInt(GsonUtil.getInstance().getJsonChile(packet.getData(), "seek"));
        TaskItem item = task.get(sha256);
        if (item == null) {
            LogUtils.eLog(this.getClass().getName(), "[onResult]: item is null? [sha256]:" + sha256 + "[task state]:" + (item == null ? "null" : Integer.toHexString(item.taskState)));
            return;
        }
        if (!sha256.equals(item.info.getSha256())) {
            LogUtils.eLog(this.getClass().getName(), "[onResult]: sha256 error!  [download]:" + item.info.getSha256() + "[result]:" + sha256);
            return;
        }
        byte[] data = packet.getStream();
        TaskItem.SegmentItem segmentItem = item.getSegmentFromSeek(seek);
        // A missing segment or a length mismatch means the reply does not fit any owed piece.
        if (segmentItem == null || data == null || segmentItem.len != data.length) {
            LogUtils.eLog(this.getClass().getName(), "[onResult]: data error [seek]:" + seek + "[data len]:" + (data == null ? "null" : data.length) + "[segment len]:" + (segmentItem == null ? "null" : segmentItem.len));
            // A reply with no data cancels the whole task; a wrongly sized one just triggers
            // another request.
            if (data == null) {
                onCancelTask(item.info.getSha256());
            } else {
                downloadFileEx(item);
            }
            return;
        }
        // Runs before addRevice so a segment already removed is never counted twice.
        if (!item.setSegmentFinish(seek)) {
            LogUtils.eLog(this.getClass().getName(), "[onResult]: setSegmentFinish error [seek]:" + seek + "[data len]:" + data.length + "[segment len]:" + (segmentItem == null ? "null" : segmentItem.len));
            downloadFileEx(item);
            return;
        }
        // Counted before the bytes are copied into the buffer; finished is acted on only after
        // saveData succeeds.
        boolean finished = item.addRevice(data.length);
        if (!item.silent) {
            Intent intent = new Intent();
            intent.setAction(Actions.KEY_DOWNLOADING.getKey());
            intent.putExtra("tag", item.tag);
            intent.putExtra("down", item.revice.get());
            intent.putExtra("size", item.size);
            ViewBroadcastNotify.sendBroadcast(intent);
        }

        // On a failed copy the task gets no further request from this reply.
        if (!item.saveData(data, seek, data.length)) {
            LogUtils.eLog(this.getClass().getName(), "[seek]:" + seek + "[len]:" + data.length + "[buf len]:" + item.buffer.length);
            return;
        }
        if (finished) {
            LogUtils.eLog(this.getClass().getName(), "[onResult] download finish! [seek]:" + item.revice.get() + "[size]:" + item.size + "[buf size]:" + item.buffer.length);
            // Hashes the whole assembled buffer with SHA-256 and compares it with the expected
            // hash.
            if (FileValidateUtil.validateByte(FileValidateUtil.TypeEnum.SHA256, sha256, item.buffer)) {
                item.taskState |= TASK_STATE_FINISH;
                // Removed from the map before saving, so downloadNextTask below does not pick this
                // task again.
                task.remove(sha256);
                switch (item.type) {
                    case RT_APK:
                        LogUtils.eLog(this.getClass().getName(), "[onResult]: 下载APK 成功!");
                        String path = ResourceManager.saveAPK(item.buffer, item.info.getVersion());
                        if (path != null) {
                            // A silent APK is installed directly instead of reporting the saved
                            // path to the UI.
                            if (item.silent) {
                                Utils.instAllApk(App.getAppContext(), path);
                                break;
                            }
                            Intent fileIntent = new Intent();
                            fileIntent.setAction(Actions.KEY_DOWNLOAD_SUCCESS.getKey());
                            fileIntent.putExtra("tag", item.tag);
                            fileIntent.putExtra("path", path);
                            ViewBroadcastNotify.sendBroadcast(fileIntent);
                        }
                        break;
                    case RT_ICON:
                        LogUtils.eLog(this.getClass().getName(), "[onResult]: 下载icon资源 成功!");
                        ResourceManager.saveIcon(item.buffer, item.info.getVersion());
                        break;
                    case RT_H5:
                        LogUtils.eLog(this.getClass().getName(), "[onResult]: 下载h5资源 成功!");
                        ResourceManager.saveH5Resource(item.buffer, item.info.getVersion());
                        ResourceManager.loadH5ResourceToMemory();
                        break;
                    case RT_AD_CONFIG:
                        LogUtils.eLog(this.getClass().getName(), "[onResult]: 下载广告资源配置资源 成功!");
                        if (ResourceManager.saveADConfig(item.buffer, item.info.getVersion())) {
                            LogUtils.eLog(TAG, "[onResult] [info]:" + item.info.getInfo());
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.AD_CONFIG, item.info.getInfo());
                        }
                        break;
                }
            } else {
                // A hash mismatch also ends the task; the file is dropped rather than downloaded
                // again.
                item.taskState |= TASK_STATE_FINISH;
                task.remove(sha256);
                LogUtils.eLog(this.getClass().getName(), "[onResult]:资源校验失败! [sha256]:" + sha256);
                if (!item.silent) {
                    Intent intent = new Intent();
                    intent.setAction(Actions.KEY_DOWNLOAD_FAIL.getKey());
                    intent.putExtra("tag", item.tag);
                    intent.putExtra("msg", ResourceUtil.getStringFromResouceId(R.string.resource_update_check_fail));
                    ViewBroadcastNotify.sendBroadcast(intent);
                }
            }
            // Finished or failed, the task has left the map, so the next waiting task can start.
            downloadNextTask();
        } else {
            // Not finished, so one more segment is requested, replacing the reply just handled.
            downloadFileEx(item);
        }
    }

    /**
     * Starts the first task in map order whose state is exactly INIT or START; a task with PAUSE,
     * CANCEL or FINISH set alongside START does not match.
     */
    private void downloadNextTask() {
        lock.lock();
        TaskItem item = null;
        Iterator<HashMap.Entry<String, TaskItem>> iterator = task.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry<String, TaskItem> entry = iterator.next();
            if (entry.getValue().taskState == TASK_STATE_INIT || entry.getValue().taskState == TASK_STATE_START) {
                item = entry.getValue();
                break;
            }
        }
        lock.unlock();
        // downloadFirst runs after the lock is released.
        if (item != null) downloadFirst(item, 3);
    }

    /**
     * Resumes only a task whose PAUSE bit is set and that is neither cancelled nor finished;
     * clearing the bit lets downloadFileEx send again, and three segments restart the flow.
     */
    public void onCountinueTask(String sha256) {
        TaskItem item = task.get(sha256);
        if (item != null) {
            if ((item.taskState & TASK_STATE_CANCEL) != 0 || (item.taskState & TASK_STATE_FINISH) != 0) {
                LogUtils.eLog(getClass().getSimpleName(), "[onCountinueTask]: 1 [task state]:" + Integer.toHexString(item.taskState));
                return;
            }
            if ((item.taskState & TASK_STATE_PAUSE) != 0) {
                item.taskState &= ~TASK_STATE_PAUSE;
                downloadFirst(item, 3);
            } else {
                LogUtils.eLog(getClass().getSimpleName(), "[onCountinueTask]: 2 [task state]:" + Integer.toHexString(item.taskState));
            }
        } else {
            LogUtils.eLog(getClass().getSimpleName(), "[onCountinueTask] [sha256]:" + sha256);
        }
    }

    /**
     * Setting PAUSE makes downloadFileEx refuse further sends for this task, and replies already
     * in flight get no follow-up request.
     */
    public void onPasuseTask(String sha256) {
        TaskItem item = task.get(sha256);
        if (item != null) {
            if ((item.taskState & TASK_STATE_CANCEL) != 0 || (item.taskState & TASK_STATE_FINISH) != 0) {
                LogUtils.eLog(getClass().getSimpleName(), "[onPasuseTask]: 1 [task state]:" + Integer.toHexString(item.taskState));
                return;
            }
            item.taskState |= TASK_STATE_PAUSE;
            LogUtils.dLog(getClass().getSimpleName(), "[onPasuseTask]: [sha256]:" + sha256);
        } else {
            LogUtils.eLog(getClass().getSimpleName(), "[onPasuseTask]: [sha256]:" + sha256);
        }
        // Lets another waiting task start in place of the paused one.
        downloadNextTask();
    }

    public void onCancelTask(String sha256) {
        TaskItem item = task.get(sha256);
        if (item != null) {
            item.taskState |= TASK_STATE_CANCEL;
            // Once removed, late replies for this hash find no task and are dropped.
            task.remove(sha256);
            LogUtils.dLog(getClass().getSimpleName(), "[onCancelTask]: [sha256]:" + sha256);
        } else {
            LogUtils.eLog(getClass().getSimpleName(), "[onCancelTask]: [sha256]:" + sha256);
        }
        downloadNextTask();
    }


    /**
     * Matches only state exactly START, so a started task that is paused (state 3) does not count
     * and another task may begin.
     */
    protected boolean hasTaskDownloading() {
        boolean isdownloading = false;
        lock.lock();
        for (Map.Entry<String, TaskItem> entry : task.entrySet()) {
            if (entry.getValue().taskState == TASK_STATE_START) {
                isdownloading = true;
                break;
            }
        }
        lock.unlock();
        return isdownloading;

    }

    /**
     * Same registration as addDownloadTask, but the start broadcast and first sends happen after
     * delay milliseconds on the handler thread.
     */
    public void addDownloadTaskDelay(UserInfo.Version info, ResourceManager.ResourceType type, String tag, boolean silent, long delay) {
        TaskItem item = null;
        lock.lock();
        if (task.get(info.getSha256()) == null) {
            item = new TaskItem(info, type, tag, silent);
            task.put(info.getSha256(), item);
        } else {
            TaskItem tmp = task.get(info.getSha256());
            // A duplicate request can turn a visible task silent, taking the new tag, but never
            // the reverse.
            if (tmp.silent == false && silent == true) {
                tmp.silent = silent;
                tmp.tag = tag;
            }
        }
        lock.unlock();
        Message msg = Message.obtain();
        msg.what = DOWNLOAD_DELAY;
        // item stays null when the hash was already registered, and onDownloadDelay then does
        // nothing.
        msg.obj = item;
        handler.sendMessageDelayed(msg, delay);
    }

    protected void onDownloadDelay(TaskItem item) {
        if (item == null) return;
        if (!item.silent) {
            Intent intent = new Intent(Actions.KEY_START_DOWNLOAD.getKey());
            intent.putExtra("tag", item.tag);
            intent.putExtra("sha256", item.info.getSha256());
            ViewBroadcastNotify.sendBroadcast(intent);
        }
        LogUtils.dLog(this.getClass().getName(), "[onDownloadDelay]: [name]:" + item.info.getName() + "[segments]:" + item.fileSegment.size() + "[size]:" + item.info.getPack_size());
        // Starts only if no other task is downloading; otherwise the task waits for
        // downloadNextTask.
        if (!hasTaskDownloading()) {
            downloadFirst(item, 3);
        }
    }

    /**
     * Registers a task for the file's hash, or updates the existing one as described above. Only a
     * newly created task is announced and possibly started right away.
     */
    public void addDownloadTask(UserInfo.Version info, ResourceManager.ResourceType type, String tag, boolean silent) {
        TaskItem item = null;
        lock.lock();
        if (task.get(info.getSha256()) == null) {
            item = new TaskItem(info, type, tag, silent);
            task.put(info.getSha256(), item);
        } else {
            TaskItem tmp = task.get(info.getSha256());
            if (tmp.silent == false && silent == true) {
                tmp.silent = silent;
                tmp.tag = tag;
            }
        }
        lock.unlock();

        if (item != null) {
            if (!item.silent) {
                Intent intent = new Intent(Actions.KEY_START_DOWNLOAD.getKey());
                intent.putExtra("tag", item.tag);
                intent.putExtra("sha256", info.getSha256());
                ViewBroadcastNotify.sendBroadcast(intent);
            }
            LogUtils.dLog(this.getClass().getName(), "[addDownloadTask]: [name]:" + item.info.getName() + "[segments]:" + item.fileSegment.size() + "[size]:" + item.info.getPack_size());
            // A task added while another is downloading stays INIT until downloadNextTask picks
            // it.
            if (!hasTaskDownloading()) {
                downloadFirst(item, 3);
            }
        }
    }

    /**
     * Sends one segment request with sha256, len, seek and type taken from a pooled parameter map,
     * passing this object as both result and timeout callback.
     */
    private
    boolean downloadFileEx(String sha256, TaskItem.SegmentItem segmentItem, String type) {
        boolean rst = false;
        Map param = CmdParamPoolManager.getInstance().getItem();
        // If the pool gives no map, nothing is sent and false is returned.
        if (param != null) {
            param.put("sha256", sha256);
            param.put("len", segmentItem.len);
            param.put("seek", segmentItem.seek);
            param.put("type", type);
            rst = DBConnectionControlorEx.getInstance().sendCmd6Packet(
                    getClass().getSimpleName(),
                    CmdServer.USER_DOWNLOAD.getValue(),
                    segmentItem.request.getMsgType(),
                    param,
                    false,
                    this,
                    this,
                    segmentItem.seek,
                    null);
            // The map goes back to the pool right after the send call returns.
            CmdParamPoolManager.getInstance().releaseItem(param);
            LogUtils.dLog(this.getClass().getName(), "[downloadFileEx]: sha256:" + sha256 + "    seek:" + segmentItem.seek + "   type:" + type);
        }
        return rst;
    }

    /**
     * Sends the next available segment of a task; returns false when none is available, when the
     * task is paused, cancelled or finished, or when the send fails.
     */
    private boolean downloadFileEx(TaskItem taskItem) {
        boolean rst = false;
        TaskItem.SegmentItem segmentItem = taskItem.getNextSegment();
        if (segmentItem == null) {
            LogUtils.dLog(getClass().getSimpleName(), "[downloadFile]: segmentItem  is null");
            return rst;
        }
        if ((taskItem.taskState & TASK_STATE_PAUSE) != 0 || (taskItem.taskState & TASK_STATE_CANCEL) != 0 || (taskItem.taskState & TASK_STATE_FINISH) != 0) {
            LogUtils.dLog(getClass().getSimpleName(), "[downloadFile]: [task state]:" + Integer.toHexString(taskItem.taskState));
            return rst;
        }
        // Marks the task as downloading, which hasTaskDownloading and downloadNextTask rely on.
        taskItem.taskState |= TASK_STATE_START;
        rst = downloadFileEx(taskItem.sendPacket.getSha256(), segmentItem, taskItem.sendPacket.getType());
        if (rst) {
            // Stamping the time keeps getNextSegment from choosing this segment again for 5
            // seconds.
            segmentItem.sendtime = System.currentTimeMillis();
        } else {
            LogUtils.eLog(getClass().getSimpleName(), "[downloadFile] fail [seek]:" + segmentItem.seek + "[len]:" + segmentItem.len + "[file]:" + taskItem.info.getSha256() + "[context]:" + segmentItem.request.getContext());
        }
        return rst;
    }

    /**
     * Sends up to MAX_PACK requests back to back and stops at the first one that is not sent;
     * callers pass 3.
     */
    private void downloadFirst(TaskItem item, final int MAX_PACK) {
        for (int i = 0; i < MAX_PACK; ++i) {
            if (!downloadFileEx(item)) {
                break;
            }
        }
    }

    @Override
    public void onResult(ResultBase resultBase, ConnectionBase
            connectionBase) {
        LogUtils.dLog(this.getClass().getName(), "[onResult]");
        // Converts the CMD6 result into a packet; a null conversion is ignored.
        ReadPacket packet = ReadPacket.converFromCmd6Result((Cmd6ResultData) resultBase);
        if (packet != null) {
            onResult(packet);
        }
    }

    /**
     * Looks up the task by the sha256 parameter of the timed-out packet and schedules a retry one
     * second later; the retry sends whatever segment getNextSegment offers at that time.
     */
    @Override
    public void onTimeout(String tag, Object obj) {
        LogUtils.dLog(this.getClass().getName(), "[onTimeout]");
        Cmd6Packet packet = (Cmd6Packet) obj;
        Map param = packet.getParams();
        TaskItem item = task.get(param.get("sha256"));
        if (item != null) {
            Message msg = Message.obtain();
            msg.what = 26;
            msg.obj = item;
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * State bits combined with |= on each task; INIT means no bit set. Example: a started task
     * that is then paused holds 1 | 2 = 3.
     */
    private final int TASK_STATE_INIT = 0;//未下载
    private final int TASK_STATE_START = 1 << 0;//开始下载
    private final int TASK_STATE_PAUSE = 1 << 1;//暂停下载
    private final int TASK_STATE_CANCEL = 1 << 2;//取消下载
    private final int TASK_STATE_FINISH = 1 << 3;//下载完成
}
