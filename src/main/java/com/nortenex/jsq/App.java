/*
 * Application subclass that sets up the process at startup and shuts it down when the app exits.
 * onCreate publishes the context and a static instance, registers the exit callback with
 * ActivityUtil, starts network monitoring, local storage, Firebase and a screen listener, then
 * runs config for crash handling, screen adaptation, the device name and native library setup.
 * Each activity start calls onStartService, which launches MainService when it is not already
 * running, as a foreground service on Android O and later. Screen events update a shared state and
 * timestamp that other code reads through the getters.
 */
package com.nortenex.jsq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.google.firebase.FirebaseApp;
import com.nortenex.jsq.NetworkMonitor.NetWorkMonitorManager;
import com.nortenex.jsq.NetworkMonitor.NetworkChangeNotification;
import com.nortenex.jsq.VpnControl.VpnControlorV1;
import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.IpUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.interfase.CustomCrachListener;
import com.nortenex.jsq.interfase.ScreenListener;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.ui.CrachActivity;
import com.nortenex.jsq.ui.MainActivity;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.utils.NotifyUtil;
import com.nortenex.jsq.utils.Utils;

import java.net.SocketException;
import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

public class App extends Application {
    /**
     * Application context, assigned in onCreate; getAppContext returns null until then.
     */
    private static Context mAppContext;
    /**
     * Static reference set in onCreate, so getInstance returns null before that.
     */
    private static App instance;
    /**
     * Intent from this App's last start of MainService; null if onStartService skipped the start
     * or after onStopService.
     */
    private Intent service;
    /**
     * Crash-screen config builder, created in config and reused by onAppExit to switch it off.
     */
    private CaocConfig.Builder builder;
    /**
     * Last screen event and its wall-clock time in ms; both change only through updateScreenSate.
     */
    private SCREEN_STATE screenState;
    private long screenTime;
    /**
     * Assigned to ActivityUtil.activityCallback in onCreate; onAppExit stops the VPN before
     * stopping MainService, then removes the notification and releases the log, while onStart does
     * nothing.
     */
    private ActivityUtil.ActivityCallback activityCallback = new ActivityUtil.ActivityCallback() {
        @Override
        public void onAppExit() {
            LogUtils.dLog(getClass().getName(),"[onAppExit]");
            // The null check covers an exit reported before config has created the builder.
            if (builder !=null){
                builder.enabled(false);
            }
            // Only a VPN that is still running gets stopped.
            if (!VpnControlorV1.getInstance().isStop()) {
                VpnControlorV1.getInstance().stop();
            }

            App.this.onStopService();
            NotifyUtil.getInstance().removeNotification();
            LogUtils.releaseLog();
        }

        @Override
        public void onStart() {
        }
    };

    /**
     * Values stored by updateScreenSate from the ScreenListener callbacks registered in onCreate.
     */
    public enum SCREEN_STATE {
        ScreenOff,ScreenOn,UserPresent
    }
    /**
     * Writes state and timestamp under one lock so the pair changes together; a screen-off event
     * stores ScreenOff with the current System.currentTimeMillis().
     */
    private void updateScreenSate( SCREEN_STATE st) {
        synchronized (this) {
            screenState = st;
            screenTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns ScreenOn from onCreate until the first screen event arrives.
     */
    public SCREEN_STATE getScreenState() {
        return screenState;
    }

    public long getLastScreenTime() {
        return screenTime;
    }

    /**
     * Runs on every activity start, so the isServiceExisted check keeps MainService from being
     * started again while it runs.
     */
    public void onStartService() {
        if (!Utils.isServiceExisted(this, MainService.class.getName())) {
            service = new Intent(mAppContext, MainService.class);
            service.putExtra("flag", "start");
            LogUtils.dLog(getClass().getName(), "[onStartService] [SDK_INT]:" + Build.VERSION.SDK_INT + "[VERSION_CODES.O]:" + Build.VERSION_CODES.O);
            // From Android O, startForegroundService is used, and the platform then expects the
            // service to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(mAppContext, service);
            } else {
                startService(service);
            }
        }
    }

    /**
     * Stops only a service this App started; if MainService already existed when onStartService
     * checked, service stays null and nothing is stopped here.
     */
    public void onStopService() {
        LogUtils.dLog(getClass().getName(), "[onStopService]");
        if (service != null) {
            stopService(service);
            service = null;
        }
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because getAppContext, used for FirebaseApp below and in config, reads this
        // field.
        mAppContext = getApplicationContext();
        instance = this;
        // Lets ActivityUtil reach onAppExit.
        ActivityUtil.activityCallback = activityCallback;
        NetworkChangeNotification.getInstance();
        NetWorkMonitorManager.getInstance().init(this);

        // Starts as ScreenOn with the current time, before any ScreenListener event arrives.
        updateScreenSate( SCREEN_STATE.ScreenOn);
        // Firebase is initialised for every channel except "nortenex_other".
        if (!Utils.getChannel(this).equals("nortenex_other")) {
            FirebaseApp.initializeApp(getAppContext());
        }
        // Runs before config, which reads the cached DEVICE_NAME from LocalDataManager.
        LocalDataManager.getInstance().init();
        new ScreenListener(this).begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                LogUtils.dLog(getClass().getName(), "[onCreate][onUserPresent]");
                updateScreenSate(SCREEN_STATE.UserPresent);
            }

            @Override
            public void onScreenOn() {
                LogUtils.dLog(getClass().getName(), "[onCreate][onScreenOn]");
                updateScreenSate(SCREEN_STATE.ScreenOn);
            }

            @Override
            public void onScreenOff() {
                LogUtils.dLog(getClass().getName(), "[onCreate][onScreenOff]");
                updateScreenSate(SCREEN_STATE.ScreenOff);
            }
        });

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each activity start tries to start MainService; onStartService ignores the call
                // while the service exists.
                App.this.onStartService();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        LogUtils.eLog(getClass().getName(), "[onCreate]");
        // Sets the shared notification's title, icon and tap target; onAppExit removes that
        // notification.
        NotifyUtil.getInstance()
                .setTitle(getResources().getString(R.string.app_name))
                .setIcon(R.drawable.ic_launch)
                .setPendingIntent(MainActivity.class);

        // Runs last, after local storage and Firebase are set up.
        config();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Installs crash handling and screen adaptation, resolves and caches a device name, then
     * initialises CLibUtils with language, channel, local IP, device id, version name and user id.
     */
    private void config() {
        builder = CaocConfig.Builder.create();
        // Crashes open CrachActivity without details or a restart button, stay silent in the
        // background, and restart into MainActivity.
        builder.backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(false)
                .showRestartButton(false)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.ic_launch)
                .restartActivity(MainActivity.class)
                .errorActivity(CrachActivity.class)
                .eventListener(new CustomCrachListener())
                .apply();
        // Multi-process AutoSize init; the listener below only logs each adapted target before and
        // after adaptation.
        AutoSize.initCompatMultiProcess(this);

        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                LogUtils.eLog(getClass().getSimpleName(),
                        String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
                LogUtils.eLog(getClass().getSimpleName(),
                        String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
            }
        })
                .setUseDeviceSize(true);

        // A cached name wins; otherwise the secure bluetooth_name setting is read, then
        // Build.MODEL, and a non-empty result is cached so later launches skip the lookup.
        String deviceName = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME);
        if (deviceName == null || deviceName.isEmpty()) {
            // Any exception from the settings read is ignored and falls through to Build.MODEL.
            try {
                deviceName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
            } catch (Exception e) {

            }
            if (deviceName == null || deviceName.isEmpty()) {
                deviceName = Build.MODEL;
            }
            if (!deviceName.isEmpty())
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.DEVICE_NAME, deviceName);
        }
        // Stays 0 when no user id is stored; otherwise the trimmed id must parse as an int, or
        // parseInt throws NumberFormatException.
        int userId = 0;
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUser_id())) {
            userId = Integer.parseInt(UserInfo.getInstance().getUser_id().trim());
        }
        // getIp(1000) runs synchronously here, so startup can wait up to one second for the
        // address.
        CLibUtils.init(getAppContext(), Utils.getApplicationLanguage(), Utils.getChannel(this),
                getIp(1000), Utils.getDeviceId(getAppContext()), Utils.getAppVersionName(mAppContext), userId);
        Log.d(getClass().getName(), "[sign]:" + CLibUtils.getSign("nortenex" + Utils.getAppVersionName(getAppContext())));
        LogUtils.eLog(getClass().getName(),"[Mid]:"+Utils.getDeviceId(getAppContext()));
    }


    // Looks up the local IP on a worker thread, waiting at most the given time; falls back to loopback.
    private String getIp(int locakTimeMs) {
        // One-element array so the Runnable can store its result, since a captured local must be
        // effectively final.
        String[] LocalIp = new String[]{"127.0.0.1"};

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalIp[0] = IpUtils.getLocalIPAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            thread.start();
            // Waits at most locakTimeMs; on timeout the worker keeps running and the current slot
            // is returned, and a SocketException leaves the default in place.
            thread.join(locakTimeMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return LocalIp[0];
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs the level with its number, such as 20 for TRIM_MEMORY_UI_HIDDEN; unlisted
        // levels log nothing, and super runs in every case.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                LogUtils.dLog(getClass().getName(), "[onTrimMemory]:TRIM_MEMORY_RUNNING_MODERATE 5");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                LogUtils.dLog(getClass().getName(), "[onTrimMemory]:TRIM_MEMORY_RUNNING_LOW 10");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                LogUtils.dLog(getClass().getName(), "[onTrimMemory]:TRIM_MEMORY_RUNNING_CRITICAL 15");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                LogUtils.dLog(getClass().getName(), "[onTrimMemory]:TRIM_MEMORY_UI_HIDDEN 20");
                break;
            case TRIM_MEMORY_BACKGROUND:
                LogUtils.dLog(getClass().getName(), "[onTrimMemory]:TRIM_MEMORY_BACKGROUND 40");
                break;
            case TRIM_MEMORY_MODERATE:
                LogUtils.dLog(getClass().getName(), "[onTrimMemory]:TRIM_MEMORY_MODERATE 60");
                break;
            case TRIM_MEMORY_COMPLETE:
                LogUtils.dLog(getClass().getName(), "[onTrimMemory]:TRIM_MEMORY_COMPLETE 80");
                break;
        }
        super.onTrimMemory(level);
    }

    public int testAdd(int a, int b) {
        return a + b;
    }

    /**
     * Encrypts a fixed JSON node list with AppControl.EncryptStr and logs the hex result.
     */
    public void EncryptNodes() {
        String str = com.nortenex.jsq.AppControl.EncryptStr("[\n" +
                "      {\n" +
                "         \"area_code\" : \"hk\",\n" +
                "         \"area_icon\" : \"hk\",\n" +
                "         \"area_name\" : \"China hongkong\",\n" +
                "         \"area_sort\" : 1,\n" +
                "         \"list\" : [\n" +
                "            {\n" +
                "               \"area\" : \"8\",\n" +
                "               \"bandwidth\" : \"131072000\",\n" +
                "               \"delay_add\" : \"0\",\n" +
                "               \"fav\" : 0,\n" +
                "               \"icon\" : \"hk\",\n" +
                "               \"id\" : \"28\",\n" +
                "               \"info\" : \"honhkong azure |can watch netflix\",\n" +
                "               \"ip\" : \"203.0.113.10\",\n" +
                "               \"key\" : \"YOUR_NODE_KEY\",\n" +
                "               \"load_add\" : \"0\",\n" +
                "               \"machine_id\" : \"634\",\n" +
                "               \"name\" : \"hongkong azure 01\",\n" +
                "               \"network_num\" : \"1\",\n" +
                "               \"node_id\" : \"634\",\n" +
                "               \"port\" : \"12682\",\n" +
                "               \"status\" : \"0\",\n" +
                "               \"type\" : \"1\",\n" +
                "               \"update_time\" : \"2021-02-16 14:05:54\"\n" +
                "            }]}]");
        LogUtils.eLog(getClass().getName(), "[EncryptNodes]:" + str);
    }

    public void test() {
        // Like EncryptNodes, but for a fixed JSON customer config, logged at debug level.
        String ss = com.nortenex.jsq.AppControl.EncryptStr("{\"type\": 2, \"value\":\"https://support.example/a1b2c3d4?_type=wpa&qidian=true\", \"sub_type\":1 }");
        LogUtils.dLog(getClass().getName(), "[test]: customerConfig:" + ss);
    }


}
