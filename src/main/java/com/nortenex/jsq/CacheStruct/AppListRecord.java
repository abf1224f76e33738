/*
 * Counts how many times each package name has been reported and persists those counts.
 * updateAppList raises or creates one counter per name, then saves the whole singleton as JSON
 * through LocalDataManager under APPS_RECORD. stringToObject rebuilds the singleton from such
 * JSON, and getRecordByPackageName reads a count back. The map is created lazily by whichever of
 * these two methods runs first.
 */
package com.nortenex.jsq.CacheStruct;

import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppListRecord
{
    /**
     * Per-package counter; a new item starts at 1 because it is created on the first report of
     * that name.
     */
    private class AppItem {
        AppItem(String packageName) {
        }

        public int getM_Count() {
            return m_Count;
        }

        public void setM_Count(int m_Count) {
            this.m_Count = m_Count;
        }

        int m_Count = 1;
    }

    private Map<String, AppItem> m_AppList;

    private static AppListRecord m_Instance = new AppListRecord();

    public static AppListRecord getInstance()
    {
        return m_Instance;
    }

    /**
     * Returns 0 for a name never reported; for example, after updateAppList(["a", "a"]) the count
     * for "a" is 2.
     */
    public int getRecordByPackageName(String packageName)
    {
        if (null == m_AppList)
            m_AppList  = new ConcurrentHashMap<String, AppItem>();

        AppItem item = m_AppList.get(packageName);
        int count = 0;
        if (null != item)
            count = item.m_Count;

        return count;
    }

    public Map<String, AppItem> getM_AppList() {
        return m_AppList;
    }

    public void setM_AppList(Map<String, AppItem> m_AppList) {
        this.m_AppList = m_AppList;
    }

    public void updateAppList(List<String> l)
    {
        if (null == m_AppList)
        {
            m_AppList = new ConcurrentHashMap<String, AppItem>();
        }

        if (null != l && l.size() > 0)
        {
            for (String packageName : l)
            {
                AppItem item = m_AppList.get(packageName);
                if (null != item)
                {
                    item.m_Count++;
                }
                else
                {
                    item = new AppItem(packageName);
                    m_AppList.put(packageName, item);
                }
            }

            // Saving happens only for a non-empty list, so a null or empty list neither changes
            // nor rewrites the stored record.
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.APPS_RECORD, GsonUtil.getInstance().toJson(m_Instance));
        }
    }

    public static AppListRecord stringToObject(String json)
    {
        AppListRecord node = null;
        do {
            if (null == json || json.isEmpty())
                break;

            LogUtils.dLog("AppListRecord", "[stringToObject]:" + json);

            // Replaces the shared instance, so later getInstance calls see the parsed record; null
            // or empty JSON leaves the current instance in place and returns null.
            m_Instance = GsonUtil.getInstance().json2Bean(json, AppListRecord.class);
            node = m_Instance;

        } while (false);

        return node;
    }
}
