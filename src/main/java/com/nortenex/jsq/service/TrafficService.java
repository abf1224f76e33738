/*
 * Samples this app's network byte counters every 1.5 seconds and broadcasts the download and
 * upload amounts for each interval as formatted strings. The static start method sets the shared
 * sampling flag and enqueues the job. onHandleWork records its instance as the sampler and
 * schedules the first sample. Each sample is a delayed runnable that broadcasts and then sends
 * message 0, and the handler callback for that message schedules the next sample.
 */
package com.nortenex.jsq.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.common.ViewBroadcastNotify;

import java.util.Locale;

public class TrafficService extends JobIntentService {
    /**
     * Unique job ID for this service.
     */
    static final int jobId = 31;

    private int uid;
    /**
     * Tx and Rx hold the byte totals from the previous sample and start at 0, so the first
     * broadcast reports the full counter totals.
     */
    private double Tx;
    private double Rx;
    private static volatile boolean sampling;
    /** The instance whose sampling loop runs; a loop of an earlier one ends at its next step. */
    private static volatile TrafficService sampler;

    public TrafficService() {
        uid = android.os.Process.myUid();
    }

    static void enqueue(Context context, Intent work) {
        enqueueWork(context, TrafficService.class, jobId, work);
    }

    public static void startTrafficService(Activity activity) {
        sampling = true;
        Intent intent = new Intent(activity, TrafficService.class);
        enqueue(activity, intent);
    }


    public static void stopTrafficService(Activity activity) {
        // Only clears the flag and cancels no job, so a running loop stops at its next 1.5-second
        // check.
        sampling = false;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        sampler = this;
        runTrafficTest();
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                runTrafficTest();
            }
            return false;
        }
    });

    private void runTrafficTest() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When uid is 0, sampling was stopped or a newer instance samples, nothing is
                // broadcast and no message is sent, so the loop ends.
                if (uid != 0 && sampling && sampler == TrafficService.this) {
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_TRAFFIC.getKey(),
                            "down", speedFormat(TrafficStats.getUidRxBytes(uid) - Rx),
                            "up", speedFormat(TrafficStats.getUidTxBytes(uid) - Tx));
                    // Stores the current totals as the baseline for the next interval's
                    // difference.
                    Tx=TrafficStats.getUidTxBytes(uid);
                    Rx=TrafficStats.getUidRxBytes(uid);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, 1500);
    }


    /**
     * Formats the bytes counted in one interval, not divided by the 1.5 seconds. For example, 512
     * gives "0.50 K/s", 51200 gives "50.0 K/s" and 2097152 gives "2.00 M/s".
     */
    private static String speedFormat(double speed) {
        if (speed < 1024) {
            return String.format(Locale.ROOT, "%4.2f", speed / 1024) + " K/s";
        } else if (speed < 10 * 1024) {
            return String.format(Locale.ROOT, "%4.2f", speed / 1024) + " K/s";
        } else if (speed < 100 * 1024) {
            return String.format(Locale.ROOT, "%4.1f", speed / 1024) + " K/s";
        } else if (speed < 1024 * 1024) {
            return String.format(Locale.ROOT, "%4.0f", speed / 1024) + " K/s";
        } else if (speed < 10 * 1024 * 1024) {
            return String.format(Locale.ROOT, "%4.2f", speed / 1024 / 1024) + " M/s";
        } else {
            return String.format(Locale.ROOT, "%4.1f", speed / 1024 / 1024) + " M/s";
        }
    }

}
