package com.nortenex.jsq.pojo;

import android.content.ActivityNotFoundException;

import com.nortenex.jsq.App;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class UrgencyDomain {

    /**
     * Holds only the thread from the latest go call, so release cannot reach a thread started by
     * an earlier call.
     */
    private static Thread mThread;

    /**
     * An interrupt ends the worker at its next sleep via InterruptedException; a lookup already in
     * progress is not cut short.
     */
    public static void release() {
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    public static void go() {

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                int count = 0;
                String ip = null;

                String domain = ResourceUtil.getStringFromResouceId(R.string.resource_urgency_domain_body);
                LogUtils.dLog(getClass().getName(), "[domain]:" + String.valueOf(domain));

                try {

                    // Makes at most three lookups with two one-second sleeps: on failures count
                    // goes 1 and 2 (sleeping each time), then 3 > 2 breaks out.
                    while (true) {

                        try {
                            ip = InetAddress.getByName(domain).getHostAddress();

                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        if (ip != null || ++count > 2) {
                            break;
                        } else {
                            Thread.sleep(1000);
                        }
                    }
                    LogUtils.dLog(getClass().getName(), "[ip]:" + String.valueOf(ip));
                    if (ip != null && !ip.equals("127.0.0.1")) {
                        Utils.openBrowser(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.resource_urgency_domain_head) + domain + ResourceUtil.getStringFromResouceId(R.string.resource_urgency_domain_tail));
                    }

                } catch (InterruptedException | ActivityNotFoundException e) {
                    LogUtils.eLog(getClass().getName(), "[go] error");
                }

            }
        });
        mThread.start();
    }
}
