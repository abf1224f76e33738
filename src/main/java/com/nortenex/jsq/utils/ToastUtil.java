/*
 * Shows toasts from any thread by posting each request to the main looper, where the single toast
 * field is read and replaced, so that field is only ever touched on the main thread. A newer text
 * cancels the toast still on screen instead of queuing behind it.
 */
package com.nortenex.jsq.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new text replaces the one on screen. Callable from any thread.
 */
public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static ToastUtil getInstance() {
        return instance;
    }

    private ToastUtil() {
    }

    public void ShowText(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The posted task keeps only the application context, so a toast shown late never holds on
        // to an activity.
        final Context appContext = context.getApplicationContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, text, duration);
                toast.show();
            }
        });
    }
}
