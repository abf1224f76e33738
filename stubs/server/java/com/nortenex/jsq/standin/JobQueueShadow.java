/*
 * Work enqueued with a job is kept in a static queue for each job id, and every JobScheduler
 * object shares those queues and the jobs that wait. AppHost takes work from the queues with next
 * and marks a job done with ended. No job here runs by itself. reset clears the jobs and the work
 * but leaves the work-id counter where it was.
 */
package com.nortenex.jsq.standin;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's JobScheduler (registered in src/test/resources/robolectric.properties): Robolectric's
 * drops the work enqueued with a job, and keeps the jobs in each JobScheduler object apart. This
 * one keeps, as the system does, one store of the jobs that wait and of each job's work in order,
 * for AppHost to run them (a library may hold on to the JobScheduler of an earlier test's
 * application).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobQueueShadow extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final Map<Integer, Deque<JobWorkItem>> work = new HashMap<>();
    private static final Map<Integer, JobInfo> waiting = new LinkedHashMap<>();
    private static int workIds;

    @Implementation
    @Override
    public int schedule(JobInfo job) {
        synchronized (work) {
            waiting.put(job.getId(), job);
        }
        return super.schedule(job);
    }

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        synchronized (work) {
            item.setWorkId(++workIds);
            work.computeIfAbsent(job.getId(), id -> new ArrayDeque<>()).add(item);
        }
        return schedule(job);
    }

    @Implementation
    @Override
    public void cancel(int jobId) {
        synchronized (work) {
            waiting.remove(jobId);
            work.remove(jobId);
        }
        super.cancel(jobId);
    }

    /** The jobs scheduled that have not ended. */
    static List<JobInfo> waiting() {
        synchronized (work) {
            return new ArrayList<>(waiting.values());
        }
    }

    /** The job has ended: it waits no more, unless work came for it meanwhile. */
    static void ended(int jobId) {
        synchronized (work) {
            if (!hasWork(jobId)) waiting.remove(jobId);
        }
    }

    /** The job's next work item, or null when none is left. */
    static JobWorkItem next(int jobId) {
        synchronized (work) {
            Deque<JobWorkItem> items = work.get(jobId);
            return items == null ? null : items.poll();
        }
    }

    static boolean hasWork(int jobId) {
        synchronized (work) {
            Deque<JobWorkItem> items = work.get(jobId);
            return items != null && !items.isEmpty();
        }
    }

    @Resetter
    public static void reset() {
        synchronized (work) {
            work.clear();
            waiting.clear();
        }
    }
}
