/*
 * Sends a periodic USER_ONLINE heartbeat for the logged-in user and applies the server's reply.
 * The single shared instance schedules itself through TimerTaskScheduled: go starts it, and run
 * sends a request when due and then reschedules. A reply or timeout may reschedule first, so
 * addTask cancels any pending run before adding a new one. Replies can trigger a logout broadcast,
 * refresh the cached user info and set the next interval, and the last reported network state
 * picks the retry delay after a timeout.
 */
package com.nortenex.jsq.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.DBControlor.CmdParamPoolManager;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.NetworkMonitor.NetworkChangeNotification;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 心跳包
 */
@SuppressWarnings("rawtypes")
public class HeartTask implements Runnable, ResultInterface, TimeoutInterface ,
        NetworkChangeNotification.NetworkChangeNotify {

    /**
     * Delay in ms used by run() when no user is logged in, and by getNextTime for a logged-in
     * user.
     */
    private int checkTime = 2000;

    private static HeartTask instance = new HeartTask();

    private Context context;

    @SuppressWarnings("unused")
    public static HeartTask getInstance() {
        return instance;
    }

    /**
     * Registers for network changes once, when the static instance is created.
     */
    HeartTask() {
        NetworkChangeNotification.getInstance().addNotify(this);
    }

    /**
     * Pending scheduled run, or null; read and replaced only while holding the HeartTask monitor.
     */
    ScheduledFuture<?> mWaitExecutor = null;

    /**
     * Interval in ms taken from the server's last keepalive field. It stays 0 until a reply
     * supplies one, and while it is 0 the user's own keepalive is used.
     */
    private int nextTime = 0;

    /**
     * Used both as the request tag and to recognise this task's replies in onResult.
     */
    private String TAG = "HeartTask";

    NetworkChangeNotification.NetWorkState mNetworkState;

    private void onResult(ReadPacket packet) {
        LogUtils.dLog(getClass().getName(), "[onResult]: [packet tag]:"+packet.getTag()+"[tag]:"+TAG);
        if (packet.getTag().equals(TAG)) {
            LogUtils.dLog(getClass().getName(), "[onResult]: [ret]:"+packet.getReadJson().getRet());
            // Ret "1" means the session was kicked; the logout broadcast is sent only if a user is
            // still logged in.
            if (packet.getReadJson().getRet().equals("1")) {
                LogUtils.dLog(getClass().getName(), "[onResult]: 被T了");
                if (UserInfo.getInstance().isLoginUser()) {
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_HEAR_LOGOUT.getKey());
                }
            } else {

                // User fields change only when the reply's username matches the current user.
                // connect must parse as an integer, and the whole user object is then saved to the
                // local cache.
                if (GsonUtil.getInstance()
                        .getJsonChile(packet.getData(), "username").equals(UserInfo.getInstance().getUsername())) {
                    UserInfo.getInstance().setConnect(Integer.parseInt(GsonUtil.getInstance()
                            .getJsonChile(packet.getData(), "connect")));
                    UserInfo.getInstance().setPass(GsonUtil.getInstance().getJsonChile(packet.getData(), "pass"));
                    UserInfo.getInstance().setPoints(GsonUtil.getInstance()
                            .getJsonChile(packet.getData(), "points"));
                    UserInfo.getInstance().setPlanByUserOnline(packet.getReadJson().getPlan(),
                            GsonUtil.getInstance().getJsonChile(packet.getData(), "connectdata"));
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_INFO, UserInfo.getInstance(),
                            GsonUtil.getInstance().toJson(UserInfo.getInstance()));
                }
            }
            String heart = GsonUtil.getInstance().getJsonChile(packet.getData(),
                    "keepalive");
            // Applied whatever ret was. keepalive is in seconds, so "30" becomes 30000 ms, which
            // is stored as nextTime and used to reschedule at once.
            if (!TextUtils.isEmpty(heart)) {
                nextTime = Integer.parseInt(heart) * 1000;
                addTask(nextTime);
            }
        }
    }

    public void go(Context content) {
        this.context = content;
        mNetworkState = NetworkChangeNotification.getInstance().getCurNetworkState();
        addTask( 0);
    }


    /**
     * Sends nothing if the param pool has no map to lend; the map goes back to the pool as soon as
     * sendCmd4Packet returns.
     */
    protected void requestHeart() {
        Map map = CmdParamPoolManager.getInstance().getItem();
        if (map != null) {
            map.put("user", UserInfo.getInstance().getUsername());
            map.put("pass", UserInfo.getInstance().getPass());
            map.put("time", UserInfo.getInstance().getKeepalive());
            DBConnectionControlorEx.getInstance().sendCmd4Packet(TAG, CmdServer.USER_ONLINE,
                                                                     MsgType.USER_ONLINE, map, false, this , null);
            CmdParamPoolManager.getInstance().releaseItem(map);
        }
    }

    /**
     * Keeps at most one pending run: the previous future is cancelled, with interruption allowed,
     * before the new one is scheduled.
     */
    public void addTask(int delays) {
        synchronized( HeartTask.this )
        {
            LogUtils.dLog(getClass().getSimpleName(), "[addTask] mills: " + delays );
            if( mWaitExecutor != null )
            {
                boolean isCanceled = mWaitExecutor.cancel( true );
                LogUtils.dLog(getClass().getSimpleName(), "[addTask] Cancel task: " + isCanceled );
            }
            mWaitExecutor = TimerTaskScheduled.getInstance().addTaskWithOnlyOne( this , delays , TimeUnit.MILLISECONDS );
        }
    }

    /**
     * Returns 2000 ms for a logged-in user. Otherwise it returns the server interval or, if none
     * has arrived, the user's keepalive seconds times 1000.
     */
    protected int getNextTime() {

        int nextTime = 0;

        nextTime = this.checkTime;

        if (!UserInfo.getInstance().isLoginUser()) {
            if (this.nextTime == 0) {
                nextTime = Integer.parseInt(UserInfo.getInstance().getKeepalive()) * 1000;
            } else
                nextTime = this.nextTime;
        }
        return nextTime;
    }

    /**
     * Clears mWaitExecutor first so that a reschedule made by a reply or timeout during this run
     * can be detected. For a logged-in user the delay is the server interval or the keepalive
     * fallback, and no heartbeat is sent during the first 10 s after login.
     */
    @Override
    public void run() {
        synchronized( HeartTask.this )
        {
            mWaitExecutor = null;
        }
        int nextTime = checkTime;
        long currentTime = System.currentTimeMillis();
        if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.IS_LOGIN)) {
            if (UserInfo.getInstance().isLoginUser()) {
                nextTime = this.nextTime;
                if (nextTime == 0)
                    nextTime = Integer.parseInt(UserInfo.getInstance().getKeepalive()) * 1000;
                if ((currentTime - UserInfo.getInstance().getLoginSuccessTime()) >= 10 * 1000) {
                    requestHeart();
                }
            }
        }

        synchronized( HeartTask.this )
        {
            // Reschedules only if nothing else did during this run, so a task scheduled from a
            // reply's keepalive is not replaced.
            if( mWaitExecutor == null )
                addTask( nextTime );
        }

    }

    @Override
    public void onResult(ResultBase ret, ConnectionBase con) {
        ReadPacket packet = ReadPacket.converFromDBResult((DBResult)ret);
        if (packet != null)
            onResult(packet);
    }

    public String getTAG() {
        return TAG;
    }

    /**
     * While any network is available, a timed-out request is retried after 5 s; with no network
     * the delay comes from getNextTime.
     */
    @Override
    public void onTimeout( String tag , Object reserved) {
        if( mNetworkState != NetworkChangeNotification.NetWorkState.NONE )
        {
            addTask( 5000 );
        }else
            addTask( getNextTime() );
    }

    @Override
    public void onNetworkChange(NetworkChangeNotification.NetWorkState networkState) {
        mNetworkState = networkState;
    }
}
