/*
 * Describes one area (code, name, icon and sort order) with its list of NodeBean lines, built from
 * JSON through GsonUtil. Static helpers find beans by numeric id, pick the first line with a
 * measured delay from NodeDynamicData, merge area lists by code and sort order, and count or
 * extract favourites (fav == 1) across a collection. getNextNodeInArea writes a super node id into
 * LocalDataManager, the same key that NodeDynamicData.setNodeDelay reads to decide on its
 * broadcast. Ids are kept as strings: several helpers compare them through Integer.parseInt, which
 * throws on non-numeric text, while isNodeExistsInCollection compares them as text ignoring case.
 */
package com.nortenex.jsq.pojo;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Nodes {
    private String area_code;
    private String area_icon;
    private String area_name;
    private int area_sort;
    private List<NodeBean> list;

    /**
     * Leaves area_icon null and area_sort 0.
     */
    public Nodes(String area_name, String area_code, List<NodeBean> list)
    {
        setArea_name(area_name);
        setArea_code(area_code);
        setList(list);
    }

    /**
     * @param area_name 线路区域名称
     * @param area_code 区域代码
     * @param area_icon 区域icon
     * @param area_sort 区域排序
     * @param list 区域下线路列表
     */
    public Nodes(String area_name, String area_code, String area_icon, int area_sort, List<NodeBean> list)
    {
        setArea_name(area_name);
        setArea_code(area_code);
        setArea_sort(area_sort);
        setArea_icon(area_icon);
        setList(list);
    }

    @Override
    public String toString()
    {
        // The list is rendered through each NodeBean's toString.
        return "{" +
                "area_code='" + area_code + '\'' +
                ", area_icon='" + area_icon + '\'' +
                ", area_name='" + area_name + '\'' +
                ", area_sort=" + area_sort +
                ", list=" + list +
                '}';
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_icon() {
        return area_icon;
    }

    public void setArea_icon(String area_icon) {
        this.area_icon = area_icon;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getArea_sort() {
        return area_sort;
    }

    public void setArea_sort(int area_sort) {
        this.area_sort = area_sort;
    }

    public List<NodeBean> getList() {
        return list;
    }

    public void setList(List<NodeBean> list) {
        this.list = list;
    }

    /**
     * One line of an area with its fields kept as received text. The three weight fields have no
     * getters or setters here, and toString leaves out node_type and the weights.
     */
    public static class NodeBean {
        private String area;
        private String bandwidth;
        private String delay_add;
        private int fav;
        private String icon;
        private String id;
        private String info;
        private String ip;
        private String load_add;
        private String name;
        private String node_id;
        private String port;
        private String status;
        private String type;
        private String update_time;
        private String node_type;
        private String network_num;
        private String key;
        /**
         * 带宽权重
         * */
        private int weight_bandwidth;
        /**
         * 延时权重
         * */
        private int weight_delay;
        /**
         * 负载权重
         * */
        private int weight_load;

        /**判断nodeBean是否为空：端口和名称都为空时为空**/
        public boolean isEmpty() {
            // TextUtils.isEmpty treats both null and "" as empty, so a bean with a port but no
            // name is not empty.
            return TextUtils.isEmpty(getPort()) && TextUtils.isEmpty(getName());
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setNetwork_num(String network_num) {
            this.network_num = network_num;
        }

        public String getKey() {
            return key;
        }

        public String getNetwork_num() {
            return network_num;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getBandwidth() {
            return bandwidth;
        }

        public void setBandwidth(String bandwidth) {
            this.bandwidth = bandwidth;
        }

        public String getDelay_add() {
            return delay_add;
        }

        public void setDelay_add(String delay_add) {
            this.delay_add = delay_add;
        }

        public int getFav() {
            return fav;
        }

        public void setFav(int fav) {
            this.fav = fav;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getLoad_add() {
            return load_add;
        }

        public void setLoad_add(String load_add) {
            this.load_add = load_add;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNode_id() {
            return node_id;
        }

        public void setNode_id(String node_id) {
            this.node_id = node_id;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public static NodeBean stringToObject(String value) {
            if ((null != value) && !value.isEmpty()) {
                // Returns null for null or empty input. Otherwise the text is handed to
                // GsonUtil.json2List with a NodeBean type token.
                return GsonUtil.getInstance().json2List(value, new TypeToken<NodeBean>() {
                }.getType());
            }
            return null;
        }

        public boolean isSameNode(String ip, int port) {
            // this.ip must be non-null, or equals throws NullPointerException. The stored port
            // text is converted with Utils.string2Int, with 0 as its second argument, before
            // comparison.
            return this.ip.equals(ip) && Utils.string2Int(this.port, 0) == port;
        }

        public String getNode_type() {
            return node_type;
        }

        public void setNode_type(String node_type) {
            this.node_type = node_type;
        }

        @Override
        public String toString() {
            return "{" +
                    "area='" + area + '\'' +
                    ", bandwidth='" + bandwidth + '\'' +
                    ", delay_add='" + delay_add + '\'' +
                    ", fav=" + fav +
                    ", icon='" + icon + '\'' +
                    ", id='" + id + '\'' +
                    ", info='" + info + '\'' +
                    ", ip='" + ip + '\'' +
                    ", load_add='" + load_add + '\'' +
                    ", name='" + name + '\'' +
                    ", node_id='" + node_id + '\'' +
                    ", port='" + port + '\'' +
                    ", status='" + status + '\'' +
                    ", type='" + type + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", key='" + key + '\'' +
                    ", network_num='" + network_num + '\'' +
                    '}';
        }
    }

    public static Nodes stringToObject(String value) {
        if ((null != value) && !value.isEmpty()) {
            // Returns null for null or empty input instead of calling Gson.
            return GsonUtil.getInstance().json2Bean(value, Nodes.class);
        }
        return null;
    }

    /**
     * 根据nodeId获取bean
     **/
    public static NodeBean getBeanWithId(Nodes nodes, int nodeId) {
        // Negative ids are rejected before scanning. The scan returns the first bean whose parsed
        // id matches.
        if (null == nodes || (0 > nodeId)) {
            return null;
        }
        List<NodeBean> beans = nodes.getList();
        if (null != beans && beans.size() > 0) {
            for (NodeBean item : beans) {
                // A null or non-numeric id on any bean scanned before the match throws
                // NumberFormatException out of this method.
                if (Integer.parseInt(item.getId()) == nodeId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 根据nodeId获取node在nodes中的索引
     **/
    public static int getBeanIndexWithId(Nodes nodes, int nodeId) {
        // Returns -1 for a null or empty list, a negative id, or no match.
        if (null == nodes || null == nodes.getList() || (0 >= nodes.getList().size()) || (0 > nodeId)) {
            return -1;
        }
        for (int i = 0; i < nodes.getList().size(); i++) {
            if (Integer.parseInt(nodes.getList().get(i).getId()) == nodeId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取第一个有效线路下标
     **/
    public static int getFirstValidNode(Nodes nodes) {
        // The index of the first bean whose delay in NodeDynamicData is zero or more. With delays
        // {-2, 0, 15} the result is 1; with none measured it is -1.
        if (null == nodes || null == nodes.getList() || (0 >= nodes.getList().size())) {
            return -1;
        }
        for (int i = 0; i < nodes.getList().size(); i++) {
            if (NodeDynamicData.getInstance().getNodeDelay(Integer.parseInt(nodes.getList().get(i).getId())) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns 0 for any non-empty list regardless of delay, and -1 otherwise.
     */
    public static int getFirstNode(Nodes nodes) {
        if (null == nodes || null == nodes.getList() || (0 >= nodes.getList().size())) {
            return -1;
        }
        return 0;
    }

    public static List<Nodes> stringToListObject(String value) {
        if ((null != value) && !value.isEmpty()) {
            // Parses a JSON array of areas. Null or empty input gives null, not an empty list.
            return GsonUtil.getInstance().json2List(value, new TypeToken<List<Nodes>>() {
            }.getType());
        }
        return null;
    }

    /** @return 结果是true代表这是个空对象，false代表这是个有效对象**/
    public boolean isEmpty() {
        // Only area code and name are checked. An area with a code but no lines is not empty.
        if (TextUtils.isEmpty(getArea_code()) && TextUtils.isEmpty(getArea_name())) {
            return true;
        }
        return false;
    }

    /**
     * Codes are compared case-sensitively and the first area with equal code and sort order is
     * returned. An area in the list with a null code makes equals throw.
     */
    private static Nodes getNodes(List<Nodes> listNodes, String area_code, int area_sort) {
        if (null != listNodes) {
            for (Nodes item : listNodes) {
                /**地区代码不相等 或 地域排序号 不相等，则不是同一个地区**/
                if (item.getArea_code().equals(area_code)) {
                    if (item.getArea_sort() == area_sort) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Merges in place into listNodes. An appended area that matches an existing one by code and
     * sort order has its lines added to that area's list, which must be non-null and modifiable.
     * Otherwise the appended Nodes object itself is added and becomes shared by both lists. With
     * existing [A/1] and appended [A/1, B/2], A/1 gains B's... no: A/1 gains the appended A/1
     * lines and B/2 is added.
     */
    public static void mergeNodeList(List<Nodes> listNodes, List<Nodes> listAppendNodes) {
        Nodes item = null;
        if ((null == listAppendNodes) || (0 == listAppendNodes.size())) {
            return;
        }
        if (null == listNodes) {
            return;
        }
        for (Nodes srcItem : listAppendNodes) {
            item = getNodes(listNodes, srcItem.getArea_code(), srcItem.getArea_sort());
            if (null != item) {
                item.getList().addAll(srcItem.getList());
                continue;
            }
            listNodes.add(srcItem);
        }
    }

    public static void testNodeSpeed(List<Nodes> listConfNodes) {
    }

    public static boolean isNodeExistsInCollection(List<Nodes> collectionList, Nodes node) {
        boolean bRet = false;
        // True when any line in the collection has an id equal, ignoring case, to the first line
        // id of node. A null id or an empty node list throws inside the try, which is logged and
        // skipped, so with an empty node list the result is false.
        if ((null != collectionList) && (null != node)) {
            for (Nodes item : collectionList) {
                for (NodeBean nodeBean : item.getList()) {
                    try {
                        if (nodeBean.getId().equalsIgnoreCase(node.getList().get(0).getId())) {
                            bRet = true;
                            break;
                        }
                    } catch (Exception e) {
                        LogUtils.eLog("error", "error");
                        continue;
                    }
                }
                // Stops the outer loop once a match is found.
                if (bRet) {
                    break;
                }

            }
        }
        return bRet;
    }

    /**取同区域下的第一条线路，并记为超级节点**/
    public static String getNextNodeInArea(List<Nodes> collectionList, Nodes current) {
        // Takes the first area whose code matches current's code ignoring case and whose list is
        // non-empty, stores that area's first id as the super node, and returns the id. It returns
        // null if no area qualifies.
        String nextId = null;
        if ((null != collectionList) && (null != current)) {
            // current.getList() must be non-null here, or this log line throws
            // NullPointerException.
            LogUtils.eLog("error", "error " + collectionList.size() + "  ,  " + current.getList().size());
            ALL:
            for (Nodes item : collectionList) {
                if (item.getArea_code().equalsIgnoreCase(current.getArea_code())) {
                    if ((null != item.getList()) && (item.getList().size() > 0)) {
                        nextId = item.getList().get(0).getId();
                        // A non-numeric id throws NumberFormatException out of this method before
                        // anything is stored.
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, Integer.valueOf(nextId).intValue());
                        break ALL;
                    }
                }
            }
        }
        return nextId;
    }

    /**
     * index counts lines with fav == 1 across all areas in list order. With favourites A:[a1, a2]
     * and B:[b1], index 2 gives a new Nodes copying B's area fields with only b1. It returns null
     * when index is negative or at least the favourite count.
     */
    public static Nodes getCollectionFromIndex(List<Nodes> collectionList, int index) {
        Nodes collection = null;
        if (null == collectionList) {
            return null;
        }
        int ncount = 0;
        ALL:
        for (Nodes item : collectionList) {

            for (NodeBean nodeBean : item.getList()) {
                if (nodeBean.getFav() == 1) {
                    if (ncount == index) {
                        List<NodeBean> listBeans = new ArrayList<>();
                        listBeans.add(nodeBean);
                        collection = new Nodes(item.getArea_name(), item.getArea_code(), item.getArea_icon(), item.getArea_sort(), listBeans);
                        break ALL;
                    } else {
                        ncount++;
                    }
                }
            }
        }
        return collection;
    }

    /**
     * Uses the same counting rule as getCollectionFromIndex, so its valid indices run from 0 to
     * this count minus 1.
     */
    public static int getCollectionCount(List<Nodes> collectionList) {
        int ncount = 0;
        if (null == collectionList) {
            return ncount;
        }

        for (Nodes item : collectionList) {

            for (NodeBean nodeBean : item.getList()) {
                if (nodeBean.getFav() == 1) {
                    ncount++;
                }
            }
        }

        return ncount;
    }

    /**
     * 查找节点在Nodes中的索引
     **/
    public int findNodeId(int nodeId) {
        // For ids ["3", "7"], findNodeId(7) stops with i = 1 and returns 1, while findNodeId(9)
        // ends with i = 2, equal to the size, and returns -1.
        int i = 0;
        for (NodeBean item : getList()) {
            if (Integer.parseInt(item.getId()) == nodeId) {
                break;
            }
            i++;
        }
       return (getList().size() <= i) ? -1 : i;
    }
}
