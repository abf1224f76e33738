/*
 * Relays a notification click to the app's own components. The click intent is mapped to an action
 * and sent again inside the app as a KEY_NOTIFICATION_CONNECT broadcast.
 */
package com.nortenex.jsq.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.data.LogUtils;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents that carry isFromReceiver set to true are ignored; a missing extra counts as
        // false.
        boolean isFromReceiver = intent.getBooleanExtra("isFromReceiver",false);
        if (isFromReceiver){
            return;
        }
        Actions type = Actions.stringOf(intent.getAction());
        switch (type) {

            case KEY_NOTIFICATION_CLICK:
                LogUtils.eLog("eror","eee");
                Intent broadCast = new Intent();
                broadCast.setAction(Actions.KEY_NOTIFICATION_CONNECT.getKey());
                // LocalBroadcastManager delivers only to receivers in this app's process.
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(broadCast);
                break;
        }
    }
}
