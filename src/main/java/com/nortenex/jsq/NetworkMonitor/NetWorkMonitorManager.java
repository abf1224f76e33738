/*
 * Registers one ConnectivityManager network callback and forwards its events to listeners held in
 * a copy-on-write list, as integer network ids and NetworkCapabilities transport constants.
 * Callers get the singleton through getInstance, and init must run with the Application before any
 * event arrives, because init is what registers the callback. onAvailable and onLost pass straight
 * through. onCapabilitiesChanged is forwarded only for validated networks, reduced to the first
 * matching transport in the order Wi-Fi, cellular, VPN, Ethernet. The broadcast receiver instead
 * reads the current type through NetStateUtils and sends it to onNetworkStatusChange.
 */
package com.nortenex.jsq.NetworkMonitor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.nortenex.jsq.App;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.utils.NetStateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetWorkMonitorManager {

    public static final String TAG = "NetWorkMonitor >>> : ";

    private static final String ANDROID_NET_CHANGE_ACTION = "com.nortenex.jsq.CONNECTIVITY_CHANGE";

    private Application application;

    private static NetWorkMonitorManager ourInstance;

    /**
     * Creation is guarded by the class monitor, so concurrent first calls build only one instance;
     * the field is read again outside the block for the return.
     */
    public static NetWorkMonitorManager getInstance() {
        synchronized (NetWorkMonitorManager.class) {
            if (ourInstance == null) {
                ourInstance = new NetWorkMonitorManager();
            }
        }
        return ourInstance;
    }

    private NetWorkMonitorManager() {
    }

    /**
     * A null Application fails fast with NullPointerException before any state is set; each call
     * passes the same networkCallback object to registerNetworkCallback again.
     */
    public void init(Application application) {
        if (application == null) {
            throw new NullPointerException("application can not be null");
        }
        this.application = application;
        initMonitor();
    }

    private void initMonitor() {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= 26) {
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        } else {
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        }
    }

    //网络变化监听
    public interface NetWorkStatusChange {
        /**
         * In these callbacks an id is the integer form of an android.net.Network, type is one of
         * the NetworkCapabilities.TRANSPORT_* constants, and netType is whatever
         * NetStateUtils.getAPNType returns.
         */
        void onNetworkStatusChange(int netType);

        void onAvailable(int id);
        void onLost(int id);
        void onCapabilitiesChanged(int id, int type);
    }

    /**
     * Copy-on-write list; register or unregister may run while a notify loop iterates on the
     * callback thread, which sees a stable snapshot.
     */
    List<NetWorkStatusChange> netWorkStateChangedHandlers = new CopyOnWriteArrayList<>();

    /**
     * Null is ignored; there is no contains check, so a listener added twice is stored twice and
     * notified twice per event.
     */
    public void register(NetWorkStatusChange change) {
        if (change != null) {
            netWorkStateChangedHandlers.add(change);
        }
    }

    /**
     * Removes one occurrence only; removing a listener that was never added leaves the list
     * unchanged.
     */
    public void unregister(NetWorkStatusChange change) {
        if (change != null && netWorkStateChangedHandlers != null) {
            netWorkStateChangedHandlers.remove(change);
        }
    }

    /**
     * Listeners run in registration order on the thread that delivered the broadcast; an exception
     * thrown by one ends the loop, so later listeners miss that event.
     */
    private void postNetState(int netType) {
        //通知所有的注册了的去处理网络的变化
        LogUtils.eLog(getClass().getName(), "[postNetState] netType:" + netType);
        if (netWorkStateChangedHandlers != null) {
            for (NetWorkStatusChange netWorkStatusChange : netWorkStateChangedHandlers) {
                netWorkStatusChange.onNetworkStatusChange(netType);
            }
        }
    }

    /**
     * This and the next two helpers run on whichever thread delivers the NetworkCallback events
     * and iterate a snapshot, so listeners added mid-loop first hear the following event.
     */
    private void onAvailableNotify(int id) {
        //通知所有的注册了的去处理网络的变化
        if (netWorkStateChangedHandlers != null) {
            for (NetWorkStatusChange netWorkStatusChange : netWorkStateChangedHandlers) {
                netWorkStatusChange.onAvailable(id);
            }
        }
    }

    private void onLostNotify(int id) {
        //通知所有的注册了的去处理网络的变化
        if (netWorkStateChangedHandlers != null) {
            for (NetWorkStatusChange netWorkStatusChange : netWorkStateChangedHandlers) {
                netWorkStatusChange.onLost(id);
            }
        }
    }

    private void onCapabilitiesChangedNotify(int id, int type) {
        //通知所有的注册了的去处理网络的变化
        if (netWorkStateChangedHandlers != null) {
            for (NetWorkStatusChange netWorkStatusChange : netWorkStateChangedHandlers) {
                netWorkStatusChange.onCapabilitiesChanged(id, type);
            }
        }
    }

    private void onDestroy() {
    }

    //现在的网络状态
    public static int getCurrentNetworkState() {
        // Uses App.getAppContext() rather than the application field set by init.
        return NetStateUtils.getAPNType(App.getAppContext());
    }

    //收到网络变化广播时，通知当前的网络状态
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the app's own action string case-insensitively, not the system connectivity
            // action.
            if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
                postNetState(getCurrentNetworkState());
            }
        }
    };

    /**
     * Ids are obtained by parsing Network.toString(), which for android.net.Network is the decimal
     * netId; a network printing as 101 is reported as id 101.
     */
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            LogUtils.eLog(getClass().getName(), "[onAvailable]:  id:" + network.toString());
            onAvailableNotify(Integer.parseInt(network.toString()));
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            LogUtils.eLog(getClass().getName(), "[onLost]:  id:" + network.toString());
            onLostNotify(Integer.parseInt(network.toString()));
        }

        // This override and the last three only log and delegate to the base class, so no listener
        // hears about losing, link property, unavailable or blocked events.
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            LogUtils.eLog(getClass().getName(), "[onLosing]");
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            // Only networks the system has validated are reported, and the else-if chain sends at
            // most one transport per event; a validated network with none of the four transports,
            // such as Bluetooth, reaches no listener.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtils.eLog(getClass().getName(), "[onCapabilitiesChanged]: TRANSPORT_WIFI id:" + network.toString());
                    onCapabilitiesChangedNotify(Integer.parseInt(network.toString()), NetworkCapabilities.TRANSPORT_WIFI);
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    LogUtils.eLog(getClass().getName(), "[onCapabilitiesChanged]: TRANSPORT_CELLULAR id:" + network.toString());
                    onCapabilitiesChangedNotify(Integer.parseInt(network.toString()), NetworkCapabilities.TRANSPORT_CELLULAR);
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    LogUtils.eLog(getClass().getName(), "[onCapabilitiesChanged]: TRANSPORT_VPN id:" + network.toString());
                    onCapabilitiesChangedNotify(Integer.parseInt(network.toString()), NetworkCapabilities.TRANSPORT_VPN);
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    LogUtils.eLog(getClass().getName(), "[onCapabilitiesChanged]: TRANSPORT_ETHERNET id:" + network.toString());
                    onCapabilitiesChangedNotify(Integer.parseInt(network.toString()), NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            }
            else {
                // Unvalidated changes are only logged, so listeners keep whatever transport they
                // last received for this id.
                LogUtils.eLog(getClass().getName(), "[onCapabilitiesChanged]: TRANSPORT_ETHERNET id:" + network.toString() + " NO HAVE VALIDATED");
            }

        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            LogUtils.eLog(getClass().getName(), "[onLinkPropertiesChanged]");
            super.onLinkPropertiesChanged(network, linkProperties);
        }

        @Override
        public void onUnavailable() {
            LogUtils.eLog(getClass().getName(), "[onUnavailable]");
            super.onUnavailable();
        }

        @Override
        public void onBlockedStatusChanged(Network network, boolean blocked) {
            LogUtils.eLog(getClass().getName(), "[onBlockedStatusChanged]: blocked:" + blocked);
            super.onBlockedStatusChanged(network, blocked);
        }
    };
}
