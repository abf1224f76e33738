/*
 * Indexes node records by server ID, so each server maps to the records that involve it, kept in
 * delay order. init empties the existing per-server lists and files each record under both
 * getServer_1 and getServer_2. stringToObject parses a JSON array into records and passes them to
 * init. A ReentrantLock guards the map, and because the lock is reentrant, init can hold it while
 * cleanNodeBothInfo and getNodeBothInfos lock it again.
 */
package com.nortenex.jsq.CacheStruct;

import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo2.ReadJson.NodeDataBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NodeBettweenData {

    private String TAG = "NodeBettweenData";

    private static NodeBettweenData instance = new NodeBettweenData();
    private Lock lock;
    private Map<Integer, List<NodeDataBean>> NodeBothInfo;

    private NodeBettweenData() {
        NodeBothInfo = new HashMap<Integer, List<NodeDataBean>>();
        lock = new ReentrantLock();
    }

    public static NodeBettweenData getInstance() {
        return instance;
    }

    /**
     * Empties each server's list but keeps its key, so a server absent from new data maps to an
     * empty list rather than null.
     */
    private void cleanNodeBothInfo(){

        lock.lock();
        for (Map.Entry<Integer, List<NodeDataBean>> entry : NodeBothInfo.entrySet()) {

            if (entry.getValue() != null)
                entry.getValue().clear();

        }

        lock.unlock();

    }

    private void cleanAll(){

        lock.lock();
        NodeBothInfo.clear();

        lock.unlock();

    }

    /**
     * With addNew true, a missing server gets a new LinkedList stored in the map, which the cast
     * in updateNodeBothInfo relies on; the public overload passes false and returns null for
     * unknown IDs.
     */
    private List<NodeDataBean> getNodeBothInfos(int nodeID, boolean addNew){

        List<NodeDataBean> list = null;

        lock.lock();
        list = NodeBothInfo.get(nodeID);
        if (list == null && addNew) {

            list = new LinkedList<NodeDataBean>();
            NodeBothInfo.put(nodeID, list);

        }
        lock.unlock();

        return list;
    }

    /**
     * Keeps non-negative delays ascending, with every negative delay after them. With delays [10,
     * 30, -1] and value 20, the tail and head cases fail, the loop counts 10 and stops at 30, so j
     * is 1 and the list becomes [10, 20, 30, -1]. Value 40 stops at -1, giving [10, 30, 40, -1].
     * Value 5 goes to the head and -3 to the tail.
     */
    private void addToList(LinkedList<NodeDataBean> list, NodeDataBean node){

        int value = node.getDelay();

        do {

            // 延迟为负、列表为空或不小于末尾延迟时追加到末尾
            if (value <0 || list.isEmpty() || (list.getLast().getDelay() >= 0 && value >= list.getLast().getDelay())){

                list.addLast(node);

                break;
            }
            else if (value <= list.getFirst().getDelay())
                list.addFirst(node);
            else{

                int j = 0;
                Iterator<NodeDataBean> it = list.iterator();
                while(it.hasNext()) {
                    int d = it.next().getDelay();
                    if (d < 0 || d > value) break;
                    j++;
                }
                list.add(j, node);

            }

        }while(false);

    }

    /**
     * The same record object is inserted into both servers' lists, so it appears in two lists.
     */
    private void updateNodeBothInfo(NodeDataBean node){

        LinkedList<NodeDataBean> list = null;

        // 按延迟升序排列
        list = (LinkedList<NodeDataBean>) getNodeBothInfos(node.getServer_1(), true);
        addToList(list, node);

        list = (LinkedList<NodeDataBean>) getNodeBothInfos(node.getServer_2(), true);
        addToList(list, node);

    }

    public void init(List<NodeDataBean> list){

        do {

            // Null or empty input returns early, so the previous cache stays intact instead of
            // being cleared.
            if (null == list || list.isEmpty())
                break;

            lock.lock();

            // 先清空之前的缓存
            cleanNodeBothInfo();
            for (NodeDataBean node : list) {
                updateNodeBothInfo(node);
            }

            lock.unlock();


        }while (false);

    }

    public List<NodeDataBean> getNodeBothInfos(int nodeId) {
        return getNodeBothInfos(nodeId, false);
    }

    public static NodeBettweenData stringToObject(String json)
    {
        NodeBettweenData node = null;
        do {
            if (null == json || json.isEmpty())
                break;

            // The TypeToken carries the full List<NodeDataBean> type so the parser can build typed
            // elements.
            List<NodeDataBean> data = (List<NodeDataBean>) GsonUtil.getInstance().json2List(json, new TypeToken<List<NodeDataBean>>(){}.getType());

            instance.init(data);

            node = instance;

        } while (false);

        return node;

    }

}
