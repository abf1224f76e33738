/*
 * Tracks the app's live activities in one ordered list so any code can find, finish or count
 * screens. An optional callback is told when the first screen opens and when the list empties.
 * Screens register with addActivity and leave with removeActivity. The newest entry sits at the
 * tail, which is what getCurActivity returns, and a shared lock guards most list access.
 */
package com.nortenex.jsq.utils;

import android.app.Activity;
import android.widget.TextView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.pojo.NodeDynamicData;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ActivityUtil {
    public static List<Activity> activityList = new LinkedList();
    public interface ActivityCallback {
        void onStart();

        void onAppExit();
    }
    public static ActivityCallback activityCallback = null;

    /**
     * Guards activityList, which is a LinkedList and is not synchronized on its own.
     */
    private static Lock lock = new ReentrantLock();


    public static void addActivity(Activity activity) {
        // An empty list before this add means the first screen is opening, so onStart fires.
        if (activityList.isEmpty() && activityCallback != null)
            activityCallback.onStart();
        lock.lock();
        // Removing and then appending keeps each activity in the list once and moves it to the
        // tail, e.g. [A, B] plus A becomes [B, A].
        if (activityList.contains(activity))
            activityList.remove(activity);
        activityList.add(activity);
        lock.unlock();
    }

    // Returns true when no activity of the given class is in the list.
    public static boolean isActivityExist(Class<?> cls) {
        lock.lock();
        Activity rtn = null;
        // Matching uses exact class equality, so an instance of a subclass of cls does not match.
        for (Activity a : activityList)
            if (a.getClass().equals(cls))
                rtn = a;
        lock.unlock();
        if (rtn == null)
            return true;
        else
            return false;
    }

    public static void removeActivity(Activity activity) {
        lock.lock();
        activityList.remove(activity);
        lock.unlock();
        if (activityList.isEmpty() && activityCallback != null)
            activityCallback.onAppExit();
    }

    public static void finishAllActivity() {
        lock.lock();
        for (Activity a : activityList)
            a.finish();
        activityList.clear();
        lock.unlock();
        // The list was just cleared, so the exit callback runs whenever one is registered.
        if (activityList.isEmpty() && activityCallback != null)
            activityCallback.onAppExit();
    }

    public static void finishActivityWithExcludeClass(Class<?>... cls) {
        lock.lock();
        // Activities of any listed class are kept, and the rest are finished but left in the list.
        // Passing no classes finishes every activity.
        for (Activity a : activityList) {
            boolean find = false;
            for (Class<?> c : cls)
                if (a.getClass().equals(c)) {
                    find = true;
                    break;
                }
            if (!find)
                a.finish();
        }
        lock.unlock();
    }

    public static void finishActivityWithExcludeActivity(Activity... ats) {
        lock.lock();
        for (Activity a : activityList) {
            boolean find = false;
            // Compares by identity, so only the exact instances passed in are kept.
            for (Activity c : ats)
                if (a == c) {
                    find = true;
                    break;
                }
            if (!find)
                a.finish();
        }
        lock.unlock();
    }

    public static void finishSingleActivity(Activity activity) {
        // A null activity is ignored, which covers the no-match result that
        // finishSingleActivityByClass passes in.
        if (activity != null) {
            lock.lock();
            if (activityList.contains(activity))
                activityList.remove(activity);
            lock.unlock();
            activity.finish();
        }
    }

    public static void finishSingleActivityByClass(Class<?> cls) {
        lock.lock();
        Activity rtn = null;
        // Later matches overwrite rtn, so the most recently added instance of cls is the one
        // chosen.
        for (Activity a : activityList)
            if (a.getClass().equals(cls))
                rtn = a;
        lock.unlock();
        finishSingleActivity(rtn);
    }

    public static void setNodePing(TextView textView, String ip) {
        try {
            int ping = NodeDynamicData.getInstance().getNodeDelay(Integer.parseInt(ip));
            String pingStr = ping + " ms";
            // Delays of 0-199 show green, 200-299 yellow and 300 or more red, e.g. 250 shows "250
            // ms" in yellow. A value of -1 or -2 replaces the text with the timeout or speed-test
            // string in red. A non-numeric ip throws in parseInt, and the catch then shows "--".
            if (ping >= 0 && ping < 200)
                textView.setTextColor(0xFF00FF00);
            else if (ping >= 200 && ping < 300)
                textView.setTextColor(0xFFFFFF00);
            else if (ping >= 300)
                textView.setTextColor(0xFFFF0000);
            else if (ping == -1) {
                pingStr = ResourceUtil.getStringFromResouceId(R.string.resource_node_timeout);
                textView.setTextColor(0xFFFF0000);
            } else if (ping == -2) {
                pingStr = ResourceUtil.getStringFromResouceId(R.string.resource_node_speedtest);
                textView.setTextColor(0xFFFF0000);
            }
            textView.setText(pingStr);
        } catch (Exception e) {
            LogUtils.eLog("error", "error");
            textView.setText("--");
        }
    }

    public static Activity getCurActivity() {
        lock.lock();
        int listSize = activityList.size();
        Activity activity = listSize != 0 ? activityList.get(listSize - 1) : null;
        lock.unlock();
        return activity;
    }

    public static boolean activityInterfaceExist() {
        if (activityList.size() > 0)
            return true;
        else
            return false;
    }
}
