/*
 * Holds one process-wide cached executor; submit passes each runnable to it, so idle threads are
 * reused and a new one starts when all are busy.
 */
package com.nortenex.jsq.tcp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tunnel loops. They block for the life of a connection, so the pool grows instead of
 * queueing.
 */
public class ThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void submit(Runnable runnable) {
        pool.execute(runnable);
    }
}
