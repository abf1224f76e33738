/*
 * Decides which notices to queue as popups. onNotice copies the per-notice counters (total shows,
 * shows today, last shown time) from the cached NOTICE_INFO list into a fresh list by id, or
 * reuses the cached list when none is given. onNoticeShow then filters by time window and limits,
 * updates the counters, queues popups and saves the list when it queued anything. bShow records
 * that a pass has run; after that, only notices never shown before can be queued.
 */
package com.nortenex.jsq.pojo;

import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NoticeRecord {
    private static String TAG = "NoticeRecord";
    /**
     * Set to true at the end of every onNoticeShow call, even for a null list. NoticeTask reads it
     * through isShowNotice.
     */
    private static boolean bShow = false;

    public static boolean isShowNotice() {
        return bShow;
    }

    private static void onNoticeShow(final List<UserInfo.Notice> noticeList) {
        boolean sync = false;
        if (noticeList != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date(System.currentTimeMillis());
            String today = sdfDay.format(now);
            // Sorts the given list in place by numeric type, highest first, so higher types are
            // queued first. A non-numeric type throws NumberFormatException, which is not caught
            // here.
            Collections.sort(noticeList, new Comparator<UserInfo.Notice>() {
                @Override
                public int compare(UserInfo.Notice o1, UserInfo.Notice o2)
                {
                    return Integer.parseInt(o2.getType()) - Integer.parseInt(o1.getType());
                }
            });
            for (UserInfo.Notice item: noticeList) {
                LogUtils.dLog(TAG, "[onNoticeShow] [Notice] " + item.toString());
                Date begin;
                Date end;
                try {
                    begin = sdf.parse(item.getBegin_time());
                    end = sdf.parse(item.getEnd_time());
                } catch (ParseException e) {
                    continue;
                }
                // After the first pass, a notice with any recorded show is skipped.
                if (bShow && (item.getnCount() != 0)) {
                    continue;
                }
                if (begin.getTime() > now.getTime()) {
                    continue;
                }
                if (end.getTime() < now.getTime()) {
                    continue;
                }
                int allTimes = Integer.parseInt(item.getAll_times());
                // An all_times of 0 means never shown. With all_times 3 and nCount 3 the notice is
                // skipped.
                if (0 == allTimes || item.getnCount() >= allTimes) {
                    continue;
                }
                String lastTime = item.getLastTime();
                // lastTime is written in the "yyyy-MM-dd HH:mm:ss" format below, so it contains
                // today's date only if the notice was last shown today. With day_times 2, a
                // todayCount of 2 skips the notice and a todayCount of 1 becomes 2.
                if (null != lastTime && lastTime.contains(today)) {
                    int dayTime = Integer.parseInt(item.getDay_times());
                    if (dayTime <= item.getTodayCount())
                        continue;
                    else {
                        item.setTodayCount(item.getTodayCount()+1);
                    }
                } else // 不同天了，初始化为1
                {
                    item.setTodayCount(1);
                }
                item.setnCount(item.getnCount()+1);
                item.setLastTime(sdf.format(now));

                PopupWindowQueue.getInstance().addNoticePopupWindow(item);
                sync = true;
            }
        }
        bShow = true;
        if (sync) {
            // Saved only when a notice was queued, so the updated counters survive for the next
            // onNotice.
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NOTICE_INFO, noticeList, GsonUtil.getInstance().toJson(noticeList));
        }
    }

    /**
     * Compares ids exactly and returns the first match, or null for a null or empty list.
     */
    private static UserInfo.Notice findNoticeFromId(List<UserInfo.Notice> list, String id) {
        UserInfo.Notice result = null;
        if (null != list && list.size() > 0) {
            for (UserInfo.Notice notice: list) {
                if (notice.getId().equals(id)) {
                    result = notice;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Synchronized on the class, so concurrent calls do not interleave their counter updates.
     */
    public synchronized static void onNotice(List<UserInfo.Notice> noticeList) {
        List<UserInfo.Notice> localNotice = (List<UserInfo.Notice>) LocalDataManager.getInstance().getObject(LocalDataManager.CacheKey.NOTICE_INFO);

        if ((null == noticeList) && (null == localNotice)) {
            return;
        } else if (null != noticeList) {
            if (null != localNotice) {
                LogUtils.dLog("NoticeRecord", "[onNotice]: localNotice:" + localNotice);
            }else{
                LogUtils.dLog("NoticeRecord", "[onNotice]: localNotice is null");
            }

            for (UserInfo.Notice item: noticeList) {
                UserInfo.Notice notice = (null != localNotice) ? findNoticeFromId(localNotice, item.getId()) : null;
                if (null != notice) {
                    item.setnCount(notice.getnCount());
                    item.setLastTime(notice.getLastTime());
                    item.setTodayCount(notice.getTodayCount());
                } else {
                    // Notices not found in the cache start with zeroed counters and no last shown
                    // time.
                    item.setTodayCount(0);
                    item.setnCount(0);
                    item.setLastTime(null);
                }
            }

            onNoticeShow(noticeList);
        } else {
            onNoticeShow(localNotice);
        }
    }
}
