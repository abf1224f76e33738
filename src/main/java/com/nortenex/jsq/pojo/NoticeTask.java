/*
 * A Runnable singleton that, until a notice pass has run, calls NoticeRecord.onNotice(null) to
 * show the cached notices; go hands it to TimerTaskScheduled.addTaskWithOnlyOne with 6 seconds.
 */
package com.nortenex.jsq.pojo;

import com.nortenex.jsq.network.TimerTaskScheduled;

import java.util.concurrent.TimeUnit;

public class NoticeTask implements Runnable {

    private static NoticeTask instance = new NoticeTask();

    public static NoticeTask getInstance() {return instance;}

    @Override
    public void run() {
        if (!NoticeRecord.isShowNotice()) {
            NoticeRecord.onNotice(null);
        }
    }

    public void go() {
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 6, TimeUnit.SECONDS);
    }
}
