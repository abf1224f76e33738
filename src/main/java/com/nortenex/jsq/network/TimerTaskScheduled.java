/*
 * Holds the five-thread scheduled executor used by the network tasks. addTask repeats a task with
 * a fixed delay, while addTaskWithOnlyOne runs it once; SpeedTestTask and UpdateNodeDataTask
 * reschedule themselves from run to form loops. After shutdownNow, bStop makes both methods ignore
 * new tasks, and the one-shot variant returns null.
 */
package com.nortenex.jsq.network;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimerTaskScheduled {
    private static TimerTaskScheduled instance = new TimerTaskScheduled();
    public static TimerTaskScheduled getInstance() {
        return instance;
    }

    private ScheduledExecutorService service = Executors.newScheduledThreadPool(5);
    private AtomicBoolean bStop = new AtomicBoolean(false);

    public void addTask(Runnable runnable, int initialDelay, int delay, TimeUnit unit) {
        if (!bStop.get()) {
            service.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
        }
    }

    public ScheduledFuture<?> addTaskWithOnlyOne(Runnable runnable, int delay, TimeUnit unit) {
        if (!bStop.get()) {
            return service.schedule(runnable, delay, unit);
        }
        return null;
    }

    public void shutdownNow() {
        // The compare-and-set lets only the first call shut the executor down.
        if (bStop.compareAndSet(false, true)) {
            service.shutdownNow();
        }
    }
}
