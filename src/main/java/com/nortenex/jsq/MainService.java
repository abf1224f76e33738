/*
 * Runs the app's long-lived background service. onCreate registers the notification channel, then
 * starts the shared controllers and periodic tasks. onStartCommand promotes the service to the
 * foreground with a notification that opens MainActivity. onDestroy tears everything down and ends
 * the process. The controllers started first in init are stopped last in release, and clients that
 * bind receive no interface.
 */
package com.nortenex.jsq;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.nortenex.jsq.CacheStruct.CustomerConfig;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.NetworkFramework.NetworkBase;
import com.nortenex.jsq.ResultData.ResultDispatcher;
import com.nortenex.jsq.VpnControl.NodeServerLogout;
import com.nortenex.jsq.VpnControl.VPNTrack;
import com.nortenex.jsq.common.CWakeLock;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.Connection;
import com.nortenex.jsq.network.HeartTask;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.network.NodeCache;
import com.nortenex.jsq.network.SpeedTestTask;
import com.nortenex.jsq.network.TestWAN;
import com.nortenex.jsq.network.TimerTaskScheduled;
import com.nortenex.jsq.network.UpdateNodeDataTask;
import com.nortenex.jsq.network.UpdateNodeListTask;
import com.nortenex.jsq.network.UpdateNodeLoadTask;
import com.nortenex.jsq.pojo.PopupWindowQueue;
import com.nortenex.jsq.pojo.ResourceManager;
import com.nortenex.jsq.pojo.UrgencyDomain;
import com.nortenex.jsq.ui.MainActivity;
import com.nortenex.jsq.utils.NetStateUtils;
import com.nortenex.jsq.utils.NotifyUtil;

public class MainService extends Service
{
    PowerManager.WakeLock m_WakeLock;

    private long lastTime;

    /**
     * Stops the scheduler first with shutdownNow, which interrupts running tasks and drops queued
     * ones. It then stops the five controllers that init started, in the reverse of their start
     * order, and stops VPNTrack as well.
     */
    private void release()
    {
        TimerTaskScheduled.getInstance().shutdownNow();
        PopupWindowQueue.getInstance().release();
        UrgencyDomain.release();
        TestWAN.getInstance().release();
        NodeCache.getInstance().release();
        Connection.getInstance().release();
        DBConnectionControlorEx.getInstance().stop();
        ResultDispatcher.getInstance().stop();
        NodeServerLogout.getInstance().stop();
        NetworkBase.getInstance().stop();
        TimeoutControlor.getInstance().stop();
        VPNTrack.getInstance().stop();
    }

    /**
     * Starts the controllers first, then probes network state, loads cached resources and
     * configuration, and finally launches the heartbeat, node update, speed test and node list and
     * load tasks, so every task starts after all the controllers above are running.
     */
    private void init()
    {
        TimeoutControlor.getInstance().start();

        NetworkBase.getInstance().start();

        NodeServerLogout.getInstance().start();

        ResultDispatcher.getInstance().start();

        DBConnectionControlorEx.getInstance().start();

        NetStateUtils.getAPNType(this);

        // Creates a wake lock tagged with this class's simple name.
        m_WakeLock = CWakeLock.newInstance(this.getClass().getSimpleName());

        LogUtils.dLog(this.getClass().getName(), "[init]");

        TestWAN.getInstance().go();

        UrgencyDomain.go();

        // A non-empty stored H5 resource key selects loadH5ResourceToMemory; a null or empty key
        // falls back to loadDefaultH5Resource.
        String key = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.H5RESOURCE_KYE);
        LogUtils.dLog(this.getClass().getName(), "[init] [key]:" + key);
        if (key != null && !key.isEmpty())
            ResourceManager.loadH5ResourceToMemory();
        else
            ResourceManager.loadDefaultH5Resource();

        String customerConfig = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.CUSTOMER_CONFIG);
        // Only when nothing is cached is the built-in config decrypted from a string resource and
        // parsed into CustomerConfig; a cached value is not parsed here.
        if (TextUtils.isEmpty(customerConfig)) {
            customerConfig = AppControl.DecryptStr(ResourceUtil.getStringFromResouceId(R.string.resource_customer_config));
            CustomerConfig.stringToObject(customerConfig);
        }

        HeartTask.getInstance().go(getApplication());

        UpdateNodeDataTask.getInstance().go();

        SpeedTestTask.getInstance().go();

        UpdateNodeListTask.getInstance().go();

        UpdateNodeLoadTask.getInstance().go();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        LogUtils.dLog(this.getClass().getName(), "[onCreate]");

        // Notification channels exist only from Android 8.0, and the channel must exist before
        // onStartCommand builds a notification on it. Low importance makes it silent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(
                    NotifyUtil.getInstance().getChannelId(),
                    NotifyUtil.getInstance().getChannelName(),
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(notificationChannel);
        }

        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        PendingIntent pendingIntent = null;
        Intent nfIntent = new Intent(this, MainActivity.class);
        nfIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent[] nfIntentArr = new Intent[]{nfIntent};
        // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12 and later. Tapping the
        // notification relaunches MainActivity and resets its task if needed.
        pendingIntent = PendingIntent.getActivities(this, 0, nfIntentArr, PendingIntent.FLAG_IMMUTABLE);

        // The notification built below goes to startForeground with the non-zero ID 1; from
        // Android 14 that call must also declare a service type, here data sync.
        Notification builder = null;
        // Android 8.0 以上需要传入channelId
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(this, NotifyUtil.getInstance().getChannelId());

            builder = notificationBuilder.setContentIntent(pendingIntent)
                    .setContentTitle(this.getString(R.string.app_name) + " 服务运行中")
                    .setContentText(this.getString(R.string.resource_main_service_notification_content))
                    .setSmallIcon(R.drawable.ic_launch)
                    .build();
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this);

            builder = notificationBuilder.setContentIntent(pendingIntent)
                    .setContentTitle(this.getString(R.string.app_name) + " 服务运行中")
                    .setContentText(this.getString(R.string.resource_main_service_notification_content))
                    .setSmallIcon(R.drawable.ic_launch)
                    .build();
        }

        // 一个前台服务，必须有一个与之对应的状态栏通知。也就是说，前台服务被停止了，状态栏通知也会被取消
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            this.startForeground(1, builder, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        else
            this.startForeground(1, builder);

        return super.onStartCommand(intent, startId, flags);
    }

    @Override
    public void onDestroy()
    {
        LogUtils.dLog(this.getClass().getName(), "[onDestroy] 1");

        // 释放相关资源
        release();

        // Passing true removes the foreground notification together with the foreground state.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LogUtils.dLog(this.getClass().getName(), "[onDestroy] 2");
            stopForeground(true);
        }
        super.onDestroy();
        // Killing the process after super.onDestroy ends any remaining threads and static state,
        // so the next start rebuilds every singleton from scratch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null gives binding clients no interface; the service is driven only by start
        // commands.
        return null;
    }
}
