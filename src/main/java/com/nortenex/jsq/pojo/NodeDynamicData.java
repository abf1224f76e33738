/*
 * Keeps per-node runtime figures (measured delay, delay refresh time, load percent and a ping
 * flag) in one process-wide observable map keyed by integer node id. Map lookups and inserts run
 * under a ReentrantLock, while the fields of a DataItem are read and written after the lock is
 * released. setNodeDelay stores a delay and then may send DELAY_UPDATED broadcasts, depending on
 * the chosen node and super node cached in LocalDataManager. stringToObject rebuilds the singleton
 * from JSON, so code holding the old instance, or callbacks added to its map, stay with the old
 * map.
 */
package com.nortenex.jsq.pojo;

import android.content.Intent;

import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ObservableMap;

import com.google.gson.annotations.Expose;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.ui.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NodeDynamicData {

    /**
     * Keys are node ids. Being observable, the map notifies callbacks when an entry is put, not
     * when fields of an existing DataItem change.
     */
    @Expose
    private ObservableArrayMap<Integer, DataItem> nodeDynamicData;
    /**
     * Guards only get and put on the map. DataItem fields are mutated outside it.
     */
    private Lock lock;

    private static String TAG = "NodeDynamicData";
    /**
     * Created eagerly at class load. initObject swaps in a new object, so getInstance can return
     * different instances over time.
     */
    private static NodeDynamicData instance = new NodeDynamicData();

    public static NodeDynamicData getInstance() {
        return instance;
    }

    /**
     * Also called by initObject to build a replacement instance with its own empty map and lock.
     */
    private NodeDynamicData() {
        LogUtils.dLog(TAG, "[NodeDynamicData]");
        nodeDynamicData = new ObservableArrayMap<>();
        lock = new ReentrantLock();
    }

    /**
     * Registers on the current map only. Callbacks fire for new entries, for example the first
     * setNodeDelay on an unknown id, but not for later delay changes made in place.
     */
    public void setChangeListener(ObservableMap.OnMapChangedCallback<ObservableMap<Integer, DataItem>, Integer, DataItem> callback) {
        nodeDynamicData.addOnMapChangedCallback(callback);
    }

    /**
     * Returns -2 when the node has no entry or no measured delay yet, so callers treat any
     * negative value as "no measured delay".
     */
    public int getNodeDelay(int nodeId) {

        // Only the lookup is locked. The delay is read after unlock.
        lock.lock();
        DataItem item = nodeDynamicData.get(nodeId);
        lock.unlock();
        return ((null == item) ? -2 : item.delay);
    }

    /**
     * Returns the existing item, a new default item when absent and toAdd is true, or null when
     * absent and toAdd is false. The check and the insert share one lock hold, so two threads
     * cannot create two entries for the same id.
     */
    public DataItem getAndAddDataItemFormNodeId(int nodeId, boolean toAdd) {
        DataItem item = null;
        lock.lock();
        item = nodeDynamicData.get(nodeId);

        if (null == item && toAdd) {
            item = new DataItem();
            nodeDynamicData.put(nodeId, item);
        }
        lock.unlock();
        return item;
    }

    public void setPingDelayFlag(int nodeId, boolean bPing) {
        DataItem item = getAndAddDataItemFormNodeId(nodeId, true);
        item.flag = bPing;
    }

    /**
     * Reading the flag also inserts a default entry (flag false) for an unknown node, which fires
     * map change callbacks.
     */
    public boolean getPingDelayFlag(int nodeId) {
        DataItem item = getAndAddDataItemFormNodeId(nodeId, true);
        return item.flag;
    }

    /**
     * 设置节点线路延时时长
     * @param nodeId 节点ID
     * @param delay 延时时长毫秒数
     * @param delayUpdateTime 延时刷新时间戳
     */
    public void setNodeDelay(int nodeId, int delay, long delayUpdateTime) {
        DataItem item = getAndAddDataItemFormNodeId(nodeId, true);
        item.delay = delay;
        // A timestamp of zero or less keeps the previous refresh time, so setNodeDelay(5, 40, 0)
        // changes only the delay.
        if ((delayUpdateTime > 0)) {
            item.delayUpdateTime = delayUpdateTime;
        }
        /**刷新外显线路的延时时长**/
        String cashNod = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.CHOSE_NODE);
        try
        {
            // The second comma-separated part is used when present: "a,b" gives "b". With no
            // comma, or a null cached value, the exception is swallowed and cashNod keeps its
            // original value.
            cashNod = cashNod.split(",")[1];
        } catch (Exception e)
        {
            // 解析失败时沿用原值
        }
        Nodes VNodesInfo = NodeListInfo.getInstance().getNodesWithArea(cashNod, true);//外显线路
        Nodes dNodesInfo = NodeListInfo.getInstance().getNodesWithNodeId(nodeId);

        int node = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER);//超级节点id

        // Area codes are compared ignoring case. This broadcast carries super=false and node id 0
        // rather than the updated id.
        if ((VNodesInfo != null) && (dNodesInfo != null) && (VNodesInfo.getArea_code().equalsIgnoreCase(dNodesInfo.getArea_code())))
        {
            Intent updatedelay = new Intent(Actions.DELAY_UPDATED.getKey());
            updatedelay.putExtra(MainActivity.DELAY_UPDATE_IS_SUPER_STRING, false);
            updatedelay.putExtra(MainActivity.DELAY_UPDATE_NODE_ID, 0);
            ViewBroadcastNotify.sendBroadcast(updatedelay);
        }
        // Independent of the area check, so one call can send both broadcasts when the updated
        // node is also the cached super node.
        if ((node == nodeId))
        {
            Intent updatedelay = new Intent(Actions.DELAY_UPDATED.getKey());
            updatedelay.putExtra(MainActivity.DELAY_UPDATE_IS_SUPER_STRING, true);
            updatedelay.putExtra(MainActivity.DELAY_UPDATE_NODE_ID, nodeId);
            ViewBroadcastNotify.sendBroadcast(updatedelay);
        }
    }

    /**
     * 获取线路群中的延迟最小线路
     */
    public String getNodeWithLowestDelay(List<Nodes.NodeBean> nodeBeans) {
        // The result stays "-1" when the list is null or empty, or when an exception is thrown,
        // for example a non-numeric id in Integer.valueOf.
        int lowestNodeId = -1;
        try {
            if (null != nodeBeans && nodeBeans.size() > 0) {
                // The first node is the starting pick even if its delay is negative. Later nodes
                // replace it with a delay of zero or more that is strictly lower, or with any such
                // delay while the pick has a negative one, so with delays {-2, 30, 10} the result
                // is the third node.
                int curLowestDelay = getNodeDelay(Integer.valueOf(nodeBeans.get(0).getId()));
                lowestNodeId = Integer.valueOf(nodeBeans.get(0).getId());
                for (Nodes.NodeBean item : nodeBeans) {
                    // Null entries are skipped. If no node has a delay of zero or more, the first
                    // node's id is returned unchanged.
                    if ((null != item) && (curLowestDelay < 0 || curLowestDelay > getNodeDelay(Integer.valueOf(item.getId())))) {
                        if (getNodeDelay(Integer.valueOf(item.getId())) >= 0) {
                            curLowestDelay = getNodeDelay(Integer.valueOf(item.getId()));
                            lowestNodeId = Integer.valueOf(item.getId());
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        return String.valueOf(lowestNodeId);
    }


    /**
     * Returns -1 only when there is no entry. A new entry starts at 0, so 0 can mean no load has
     * been set yet.
     */
    public int getNodeLoadPercnet(int nodeId) {
        int loadPercent = -1;

        lock.lock();
        DataItem item = nodeDynamicData.get(nodeId);
        lock.unlock();
        loadPercent = ((null == item) ? -1 : item.loadPercent);
        return loadPercent;
    }

    /**
     * Returns -2 when there is no entry. It returns 0 when an entry exists but no positive
     * timestamp has been stored.
     */
    public long getNodeDelayUpdateTime(int nodeId) {
        long delayUpdateTime = -2;

        lock.lock();
        DataItem item = nodeDynamicData.get(nodeId);
        lock.unlock();
        delayUpdateTime = ((null == item) ? -2 : item.delayUpdateTime);
        return delayUpdateTime;
    }

    /**
     * Unlike the other setters, this never creates an entry, so it is a no-op for unknown ids. Any
     * value, including zero or a negative one, is stored.
     */
    public void setNodeDelayUpdateTime(int nodeId, long time) {
        DataItem item = null;
        lock.lock();
        item = nodeDynamicData.get(nodeId);
        lock.unlock();

        if (null != item) {
            item.delayUpdateTime = time;
        }
    }

    public void setNodeLoadPercent(int nodeId, int percent) {
        DataItem item = getAndAddDataItemFormNodeId(nodeId, true);
        item.loadPercent = percent;
    }


    /**
     * Expects a JSON object whose keys are node ids as text and whose values are DataItem objects.
     * Each value is turned back into text and parsed as DataItem. A non-numeric key makes
     * Integer.parseInt throw to the caller.
     */
    private static boolean initObject(String value) {
        if (null != value && !value.isEmpty()) {
            NodeDynamicData localNodeDynamicData = new NodeDynamicData();
            Map<String, Object> originMap = GsonUtil.getInstance().json2Map(value);
            for (Map.Entry<String, Object> entry : originMap.entrySet()) {
                String key = entry.getKey();
                String childValue = entry.getValue().toString();

                localNodeDynamicData.nodeDynamicData.put(Integer.parseInt(key), GsonUtil.getInstance().json2Bean(childValue, DataItem.class));
            }
            LogUtils.dLog(TAG, "[initObject] [map size]:" + localNodeDynamicData.nodeDynamicData.size());
            // The singleton is replaced only after every entry has parsed, so a failure midway
            // leaves the previous instance in place.
            instance = localNodeDynamicData;
            return true;
        }
        return false;
    }

    /**
     * Returns the new singleton, or null when value is null or empty, or when its
     * "nodeDynamicData" field is missing or empty.
     */
    public static NodeDynamicData stringToObject(String value) {
        if ((null != value) && !value.isEmpty()) {
            LogUtils.dLog(TAG, "[stringToObject] [value]:" + value);

            String childV = GsonUtil.getInstance().getValue(value, "nodeDynamicData");
            if ((null != childV) && !childV.isEmpty()) {
                if (initObject(childV)) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * A mutable per-node record whose public fields are written directly by the outer class
     * without holding its lock.
     */
    public static class DataItem {
        /**
         * 线路的延时时长; -2 until one is measured, as for a node with no entry
         **/
        @Expose
        public int delay = -2;
        /**
         * 上次线路对应的线路延时刷新的时间戳
         **/
        @Expose
        public long delayUpdateTime = 0;

        /**
         * 线路负载百分比
         **/
        @Expose
        public int loadPercent = 0;

        /**
         * 是否发包去ping delay
         **/
        @Expose
        public boolean flag;

        /**
         * New items start with delay -2, refresh time 0, load 0 and flag false.
         */
        DataItem() {

        }

        public long getDelayUpdateTime() {
            return delayUpdateTime;
        }

        public int getLoadPercent() {
            return loadPercent;
        }

        public int getDelay() {
            return delay;
        }

        public void setLoadPercent(int loadPercent) {
            this.loadPercent = loadPercent;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setDelayUpdateTime(long delayUpdateTime) {
            this.delayUpdateTime = delayUpdateTime;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }
}
