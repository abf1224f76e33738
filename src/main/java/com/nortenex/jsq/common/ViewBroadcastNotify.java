/*
 * Static helpers that turn string pairs into Intent extras and send them as in-app broadcasts
 * through LocalBroadcastManager. They are used for loading, timeout and request-error notices tied
 * to a request tag.
 */
package com.nortenex.jsq.common;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.data.LogUtils;

public class ViewBroadcastNotify {
    public static Intent buildIntent(String action, String... params){
        // Zero params or an even number of params is accepted; an odd count throws
        // IllegalArgumentException.
        if (params.length == 0 || params.length % 2 == 0){
        }else{
            throw new IllegalArgumentException("[ViewBroadcastNotify] buildIntent");
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // Pairs become string extras; for example, ("tag", "t1") sets extra tag to "t1".
        for (int i = 0; i <  params.length; i += 2){
            intent.putExtra(params[i], params[i + 1]);
        }
        return intent;
    }

    public static boolean sendBroadcast(String action, String... params){
        return sendBroadcast(buildIntent(action, params));
    }

    public static boolean sendBroadcast(Intent intent){
        // Returns true only when at least one registered receiver matched the intent.
        return LocalBroadcastManager.getInstance(App.getAppContext())
                .sendBroadcast(intent);
    }

    public static void showLogingNotify(String tag){
        LogUtils.dLog("ViewBroadcastNotify","[showLogingNotify]: tag:" + tag);
        sendBroadcast(ViewBroadcastNotify.buildIntent(Actions.KEY_SHOW_LOADING.getKey(), "tag", tag));
    }

    public static void onTimeoutNotify(String tag, String msg_type){
        sendBroadcast(ViewBroadcastNotify.buildIntent(Actions.KEY_TIMEOUT.getKey(), "tag", tag, "msg_type", msg_type));
    }

    public static void onRequestError(String tag, String msg)      {   sendBroadcast(ViewBroadcastNotify.buildIntent(Actions.KEY_REQUEST_ERROR.getKey(),    "tag",   tag,   "msg",      msg));    }

    /**
     * The params pass through as key, value pairs after the action, so the same odd-count rule
     * applies.
     */
    public static void onRequestError(String... params)     {   sendBroadcast(ViewBroadcastNotify.buildIntent(Actions.KEY_REQUEST_ERROR.getKey(),  params));    }

}
