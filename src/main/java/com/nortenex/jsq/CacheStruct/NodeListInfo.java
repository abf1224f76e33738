/*
 * Holds one process-wide cache of node areas, each with a list of node beans, and derives two
 * filtered, sorted views from it: ordinary nodes and type "2" nodes. setNodesList stores the full
 * list and rebuilds both views. UpdateLoad, calcAreaDelay and getTransNodes then read or reorder
 * them using load figures and the per-node delays kept in NodeDynamicData and NodeBettweenData.
 * Every public reader takes the same ReentrantLock, and private helpers take it again, which the
 * reentrant lock allows. Callers get shallow copies of the lists, or null when a list is missing
 * or empty.
 */
package com.nortenex.jsq.CacheStruct;

import android.os.Build;

import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.NodeDynamicData;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo2.ReadJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NodeListInfo {
    private static String TAG="NodeListInfo";
    /**
     * Created eagerly, so getInstance always returns this one object and stringToObject fills it
     * in place.
     */
    private static NodeListInfo instance= new NodeListInfo();
    /**
     * Read and written without the lock; setNodesList leaves it unchanged when given -1.
     */
    private long lastUpdateTime;
    /**
     * Full area list as last set; both derived lists below are rebuilt from it by initNodesList.
     */
    private List<Nodes> nodesList;

    /**
     * One lock guards all three lists; being reentrant, methods that call other locking methods on
     * the same thread do not deadlock.
     */
    private Lock lock;

    private List<Nodes> nodeListNormal;     //普通节点列表
    private List<Nodes> nodelListSuper;     //高级节点列表


    public static NodeListInfo getInstance() {
        return instance;
    }

    private NodeListInfo(){
        lock=new ReentrantLock();
        nodeListNormal= new ArrayList<>();
        nodelListSuper= new ArrayList<>();
    }

    /**
     * Returns a new ArrayList of the current ordinary areas, or null when there are none, so
     * callers must check for null rather than empty.
     */
    public List<Nodes> getNodeListNormal() {
        lock.lock();
        List<Nodes> nodes=null;
        if(nodeListNormal!=null&&!nodeListNormal.isEmpty()){
            nodes = new ArrayList<>(nodeListNormal);
        }
        lock.unlock();
        return nodes;
    }

    public List<Nodes> getNodelListSuper() {
        lock.lock();
        List<Nodes> nodes=null;
        if(nodelListSuper!=null&&!nodelListSuper.isEmpty()){
            nodes = new ArrayList<>(nodelListSuper);
        }
        lock.unlock();
        return nodes;
    }

    public List<Nodes> getNodesList() {
        List<Nodes> tNodesList=null;
        lock.lock();
        if(nodesList!=null&&!nodesList.isEmpty()){
            tNodesList=new ArrayList<>(nodesList);
        }
        lock.unlock();
        return tNodesList;
    }

    /**
     * Scans every bean of every area for an exact IP match; the break leaves only the inner loop,
     * so later areas are still scanned, but the flag stays true.
     */
    public boolean ipInNodeList(String ip){
        boolean flag=false;
        lock.lock();
        if(nodesList!=null&&!nodesList.isEmpty()){
            for(Nodes nodes:nodesList){
                List<Nodes.NodeBean> nodeBeans=nodes.getList();
                if(nodeBeans!=null&&!nodeBeans.isEmpty()){
                    for(Nodes.NodeBean nodeBean:nodeBeans){
                        if(nodeBean.getIp().equals(ip)){
                            flag=true;
                            break;
                        }
                    }
                }
            }
        }
        lock.unlock();
        return flag;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * The full list is replaced and both derived lists are rebuilt under one lock hold, so no
     * reader sees the new full list with stale views; passing -1 as updateTime keeps the previous
     * timestamp.
     */
    public void setNodesList(List<Nodes> nodesList,long updateTime) {
        lock.lock();
        try {
            this.nodesList = nodesList;
            initNodesList();
            if(updateTime!=-1) {
                lastUpdateTime = updateTime;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies load values onto the beans of the given list, matching map keys against each bean's
     * id; values must be Doubles and are truncated, so 72.9 becomes "72". Missing ids, and values
     * that truncate to -1, leave the bean's load unchanged.
     */
    private void UpdateLoad(List<Nodes> nodesList,Map<String,Object> loadAdd){
        lock.lock();
        if(nodesList!=null){
            for(Nodes nodes:nodesList){
                List<Nodes.NodeBean> nodeBeans=nodes.getList();
                for(Nodes.NodeBean nodeBean:nodeBeans){
                    String load;
                    // Map.getOrDefault exists only from API 24, so older platforms take the
                    // explicit get-and-null-check path, which gives the same result.
                    if (Build.VERSION.SDK_INT>=24){
                        load = String.valueOf(((Double) loadAdd.getOrDefault(nodeBean.getId(),-1.0)).intValue());
                    }else {
                        Double t_load = (Double) loadAdd.get(nodeBean.getId());
                        if(t_load==null){
                            load="-1";
                        }else {
                            load=String.valueOf(t_load.intValue());
                        }
                    }
                    if(!load.equals("-1")){
                        nodeBean.setLoad_add(load);
                    }
                }
            }
        }
        lock.unlock();
    }

    /**
     * Applies the same load map to both derived lists, taking and releasing the lock once per
     * list.
     */
    public void UpdateLoad(Map<String,Object> loadAdd){
        UpdateLoad(nodeListNormal,loadAdd);
        UpdateLoad(nodelListSuper,loadAdd);
    }

    /**
     * Sorts the list in place into four groups: load below 70, 70 to 79, 80 and above, and nodes
     * whose NodeDynamicData delay is -1. The first three groups are each ordered by ascending
     * delay. For example, (load 50, delay 100), (75, 20), (50, 40) and one delay -1 node become
     * (50,40), (50,100), (75,20), then the -1 node. The -1 group is appended only when
     * includeInvalidNode is false and is dropped otherwise. load_add and id must parse as
     * integers.
     */
    private void sortNodeBeanList(List<Nodes.NodeBean> nodeBeanList,boolean includeInvalidNode){
        List<Nodes.NodeBean> nodeBeans[]=new LinkedList[4];
        for(int i=0;i<4;i++) {
            nodeBeans[i]=new LinkedList<>();
        }
        for(int i=0;i<4;i++){
            nodeBeans[i].clear();
        }

        for(Nodes.NodeBean nodeBean:nodeBeanList){

            int load_add=Integer.parseInt(nodeBean.getLoad_add());
            if (NodeDynamicData.getInstance().getNodeDelay(Integer.parseInt(nodeBean.getId()))==-1){
                nodeBeans[3].add(nodeBean);
            }else {
                if(load_add<70){
                    nodeBeans[0].add(nodeBean);
                }else if(load_add>=70&&load_add<80){
                    nodeBeans[1].add(nodeBean);
                }else{
                    nodeBeans[2].add(nodeBean);
                }
            }
        }

        // Group 3 is left unsorted because all of its members share the same delay of -1.
        for(int i=0;i<3;i++){
            if(nodeBeans[i].size()>1) {
                Collections.sort(nodeBeans[i], new Comparator<Nodes.NodeBean>() {
                    @Override
                    public int compare(Nodes.NodeBean n1, Nodes.NodeBean n2) {
                        int d1 = NodeDynamicData.getInstance().getNodeDelay(Integer.parseInt(n1.getId()));
                        int d2 = NodeDynamicData.getInstance().getNodeDelay(Integer.parseInt(n2.getId()));
                        // Subtraction gives the ascending order; it relies on delays being small
                        // enough not to overflow.
                        return d1-d2;
                    }
                });
            }
        }
        // The caller's list object is refilled rather than replaced, so any Nodes holding a
        // reference to it sees the new order.
        nodeBeanList.clear();
        nodeBeanList.addAll(nodeBeans[0]);
        nodeBeanList.addAll(nodeBeans[1]);
        nodeBeanList.addAll(nodeBeans[2]);
        if(!includeInvalidNode) {
            nodeBeanList.addAll(nodeBeans[3]);
        }

    }

    /**
     * Sorts each area's beans, keeping delay -1 nodes at the end.
     */
    private void sortNodeList(List<Nodes> nodesList){
        if(nodesList!=null){
            for(Nodes nodes:nodesList){
                sortNodeBeanList(nodes.getList(),false);
            }
        }
    }

    /**
     * Must run after nodesList is set; both views are cleared first so repeated calls do not
     * append duplicate areas.
     */
    private void initNodesList(){
        lock.lock();
        try {
            nodeListNormal.clear();
            nodelListSuper.clear();

            spliteNodeList(nodesList,nodeListNormal,nodelListSuper);
            sortNodeList(nodeListNormal);
            sortNodeList(nodelListSuper);
        } finally {
            lock.unlock();
        }
    }

    //根据普通的节点,分别得到普通的和高级的集合列表
    private void spliteNodeList(List<Nodes> sourceList,List<Nodes> normalList,List<Nodes> superList){

        lock.lock();
        try {
        for(Nodes nodes:sourceList){
            List<Nodes.NodeBean> nodeNormalBeans=null;
            List<Nodes.NodeBean> nodeSuperBeans=null;
            List<Nodes.NodeBean> nodeBeans=nodes.getList();
            boolean isVip;
            for(Nodes.NodeBean nodeBean:nodeBeans){
                isVip = (Integer.parseInt(nodeBean.getStatus()) & 2)!=0;
                if(isVip)     //不显示VIP节点
                    continue;

                if(nodeBean.getType().equals("2")){
                    if(nodeSuperBeans==null)
                        nodeSuperBeans=new LinkedList<>();

                    Nodes.NodeBean t_nodeBean= new Nodes.NodeBean();
                    nodeSuperBeans.add(nodeBean);
                }else{
                    if(nodeNormalBeans==null)
                        nodeNormalBeans=new LinkedList<>();

                    Nodes.NodeBean t_nodeBean= new Nodes.NodeBean();
                    nodeNormalBeans.add(nodeBean);
                }

            }

            if(nodeNormalBeans!=null&&nodeNormalBeans.size()>0){
                Nodes t_nodes=new Nodes(nodes.getArea_name(),
                        nodes.getArea_code(),
                        nodes.getArea_icon(),
                        nodes.getArea_sort(),
                        nodeNormalBeans
                );
                normalList.add(t_nodes);
            }

            if(nodeSuperBeans!=null&&nodeSuperBeans.size()>0){
                Nodes t_nodesSuper=new Nodes(nodes.getArea_name(),
                        nodes.getArea_code(),
                        nodes.getArea_icon(),
                        nodes.getArea_sort(),
                        nodeSuperBeans
                );
                superList.add(t_nodesSuper);
            }
        }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Searches the full list, not the derived views, and returns the matching Nodes itself rather
     * than a copy.
     */
    public Nodes getNodesWithArea(String areaCode) {
        lock.lock();
        Nodes nodes=getNodesWithArea(nodesList,areaCode);
        lock.unlock();
        return nodes;
    }

    public static void print(List<Nodes> nodesList){
        LogUtils.dLog(TAG,"-----------------------------------------------------------------------");
        for (Nodes nodes:nodesList){
            for(Nodes.NodeBean nodeBean:nodes.getList()){
                LogUtils.dLog(TAG,"[print]: name:"+nodeBean.getName());
            }
        }
    }

    /**
     * Returns the first area whose code equals areaCode, or null when the list is null or nothing
     * matches; getArea_code must be non-null.
     */
    public static Nodes getNodesWithArea(List<Nodes> nodesList,String areaCode) {

        if(nodesList!=null){
            for(Nodes nodes:nodesList){
                if(nodes.getArea_code().equals(areaCode))
                    return nodes;
            }
        }
        return null;
    }

    /**
     * Picks the ordinary or type "2" view and returns its matching area object itself, releasing
     * the lock on both the found and not-found paths.
     */
    public Nodes getNodesWithArea(String areaCode,boolean isNormal) {

        lock.lock();
        List<Nodes> nodesList;
        if(isNormal){
            nodesList=nodeListNormal;
        }else{
            nodesList=nodelListSuper;
        }
        if(nodesList!=null){
            for(Nodes nodes:nodesList){
                if(nodes.getArea_code().equals(areaCode)) {
                    lock.unlock();
                    return nodes;
                }
            }
        }
        lock.unlock();
        return null;
    }

    /**
     * Returns the first area in the full list that holds a bean with this id, as found by
     * Nodes.getBeanWithId.
     */
    public Nodes getNodesWithNodeId(int nodeId){

        lock.lock();
        if(nodesList!=null){
            for(Nodes nodes:nodesList){
                Nodes.NodeBean nodeBean=Nodes.getBeanWithId(nodes,nodeId);
                if(nodeBean!=null) {
                    lock.unlock();
                    return nodes;
                }
            }

        }
        lock.unlock();
        return null;
    }

    /**
     * With bInChina set, the result holds at most the "cn" area; otherwise it holds every other
     * area of the full list. The returned list is new, but its Nodes are the cached ones.
     */
    private List<Nodes> getList(boolean bInChina){
        List<Nodes> nodesList1=new ArrayList<>();

        lock.lock();
        if(bInChina){        //如果是国内
            //搜索地区为cn的节点
            Nodes nodes=getNodesWithArea("cn");
            if(nodes!=null)
                nodesList1.add(nodes);
        }else{
            //取反处理
            for(Nodes nodes1:nodesList){
                if(!nodes1.getArea_code().equals("cn")){
                    nodesList1.add(nodes1);
                }
            }
        }
        lock.unlock();
        return nodesList1;
    }

    /**
     * Splits beans of the selected areas by their current NodeDynamicData delay: values above 1 go
     * into info keyed by bean, while 1 or less, including -1, go to timeoutList.
     */
    private void getDirectNodeDelay(boolean bInChina, Map<Nodes.NodeBean,Integer> info,List<Nodes.NodeBean> timeoutList){
        lock.lock();
        List<Nodes> nodesList= getList(bInChina);

        for(Nodes nodes:nodesList){
            List<Nodes.NodeBean> nodeBeanList=nodes.getList();
            if(nodeBeanList!=null&&!nodeBeanList.isEmpty()){
                for (Nodes.NodeBean nodeBean:nodeBeanList){
                    int delay=NodeDynamicData.getInstance().getNodeDelay(Integer.parseInt(nodeBean.getId()));
                    if(delay>1){
                        info.put(nodeBean,delay);
                    }else{
                        timeoutList.add(nodeBean);
                    }
                }
            }
        }
        lock.unlock();
    }

    /**
     * Maps every bean of the selected areas to NodeBettweenData's pair list for its node_id; beans
     * with no pairs are still put in the map, with a null or empty value, and logged.
     */
    public void getTransitNodeDelay(boolean bInChina,Map<Nodes.NodeBean,List<ReadJson.NodeDataBean>> info){

        lock.lock();
        List<Nodes> nodesList= getList(bInChina);

        for(Nodes nodes: nodesList){
            List<Nodes.NodeBean> nodeBeanList= nodes.getList();
            if(nodeBeanList!=null&&!nodeBeanList.isEmpty()){
                for(Nodes.NodeBean nodeBean:nodeBeanList){
                    List<ReadJson.NodeDataBean> nodeInfos= NodeBettweenData.getInstance().getNodeBothInfos(Integer.parseInt(nodeBean.getNode_id()));
                    info.put(nodeBean,nodeInfos);
                    if(nodeInfos==null||nodeInfos.isEmpty()){
                        LogUtils.eLog(getClass().getName(),"[getTransitNodeDelay]: [id]:"+nodeBean.getNode_id()+"[name]:"+nodeBean.getName());
                    }
                }
            }
        }

        lock.unlock();
    }

    /**
     * Returns the delay of the first pair entry that has id on either side, or -1 when none does.
     */
    private int getDelayWithId(List<ReadJson.NodeDataBean> list,int id){

        for(ReadJson.NodeDataBean nodeDataBean:list){
            if(nodeDataBean.getServer_2()==id||nodeDataBean.getServer_1()==id){
                return nodeDataBean.getDelay();
            }
        }
        return -1;
    }

    /**
     * Gives the hop delay from nodeBean1 to nodeBean2, or -1 when nodeBean2 lacks the ping flag,
     * the network numbers differ or both share a node_id. The pair entry may list the two node_ids
     * in either server order, and the first match wins.
     */
    public static int checkTransitRules(Nodes.NodeBean nodeBean1,Nodes.NodeBean nodeBean2){
        //首先判断第二个节点是否为直连节点
        if(!NodeDynamicData.getInstance().getPingDelayFlag(Integer.parseInt(nodeBean2.getId()))
            || !nodeBean1.getNetwork_num().equals(nodeBean2.getNetwork_num())     //网络编号不同要跳过
        || nodeBean1.getNode_id().equals(nodeBean2.getNode_id()))     //id 相同也要跳过
        {
            return -1;
        }
        List<ReadJson.NodeDataBean> list=NodeBettweenData.getInstance().getNodeBothInfos(Integer.parseInt(nodeBean1.getNode_id()));
        if(list==null||list.isEmpty()){
            return -1;
        }else{
            int id1=Integer.parseInt(nodeBean1.getNode_id());
            int id2=Integer.parseInt(nodeBean2.getNode_id());
            for(ReadJson.NodeDataBean nodeDataBean:list){
                if((nodeDataBean.getServer_2()==id1&&nodeDataBean.getServer_1()==id2)
                    ||(nodeDataBean.getServer_2()==id2&&nodeDataBean.getServer_1()==id1)){
                    return nodeDataBean.getDelay();
                }
            }
            return -1;
        }
    }

    /**
     * Takes the minimum over all direct nodes of hop delay plus that node's direct delay, skipping
     * hops that fail the rules. For example, direct A 30 with hop 40 gives 70, and direct B 50
     * with hop 10 gives 60, so the result is 60; it is -1 if no hop qualifies. The transitDelay
     * argument is not read here, because checkTransitRules fetches its own pair list.
     */
    private int calcShortestPath(Nodes.NodeBean nodeBean,Map<Nodes.NodeBean,Integer> delayInfo,List<ReadJson.NodeDataBean> transitDelay){

        int shortestPath=-1;
        int tempPath;
        for (Map.Entry<Nodes.NodeBean, Integer> entry : delayInfo.entrySet()) {
            int delay1=checkTransitRules(nodeBean,entry.getKey());
            if(delay1==-1)
                continue;

            if(shortestPath==-1){
                shortestPath=delay1+entry.getValue();
            }else{
                tempPath=delay1+entry.getValue();
                shortestPath=Math.min(shortestPath,tempPath);
            }
        }
        return shortestPath;
    }

    //从列表中获取机器ID相同的节点列表
    private List<Nodes.NodeBean> getNodesWithMachineId(int machine_id){
        List<Nodes.NodeBean> beanList=new ArrayList<>();

        for(Nodes nodes:nodesList){
            List<Nodes.NodeBean> nodeBeanList=nodes.getList();
            if(nodeBeanList!=null&&!nodeBeanList.isEmpty()) {
                for (Nodes.NodeBean nodeBean : nodeBeanList) {
                    if(Integer.parseInt(nodeBean.getId())==machine_id){
                        beanList.add(nodeBean);
                    }
                }
            }
        }
        return beanList;
    }

    /**
     * For each timed-out bean, computes a routed delay through the direct nodes and stores it in
     * NodeDynamicData, storing -1 when the bean has no pair data or no path qualifies.
     */
    private void calcTimeoutNodesDelay(Map<Nodes.NodeBean,Integer> delayInfo,List<Nodes.NodeBean> nodeBeanList){

        if(nodeBeanList.size()>0){
            List<ReadJson.NodeDataBean> transitDelay;

            int delayTemp;
            for (Nodes.NodeBean nodeBean:nodeBeanList){

                transitDelay=NodeBettweenData.getInstance().getNodeBothInfos(Integer.parseInt(nodeBean.getNode_id()));
                if(transitDelay!=null&&!transitDelay.isEmpty()){
                    delayTemp=calcShortestPath(nodeBean,delayInfo,transitDelay);
                }else{
                    delayTemp=-1;
                }

                if(delayTemp==-1) {
                    LogUtils.dLog(this.getClass().getName(),
                            "[calcTimeoutNodesDelay] " +
                                    "[name]:" + nodeBean.getName() +
                                    "[delay]:" + delayTemp +
                                    "[list]:" + ((transitDelay == null) ? "null" : transitDelay.size())
                    );
                }
                NodeDynamicData.getInstance().setNodeDelay(Integer.parseInt(nodeBean.getId()), delayTemp,0);
            }
        }
    }

    //pre:列表要初始化和排序
    public void calcAreaDelay(boolean bInChina){
        lock.lock();
        try {
        //0.获取所有直连的节点的延时信息
        Map<Nodes.NodeBean,Integer> directNodesDelay=new HashMap<>();
        List<Nodes.NodeBean> timeoutNodes=new LinkedList<>();
        getDirectNodeDelay(!bInChina,directNodesDelay,timeoutNodes);
        // Runs before the transit pass so that timed-out beans already have their routed delays
        // stored.
        calcTimeoutNodesDelay(directNodesDelay,timeoutNodes);
        //1.获取与直连节点有互连的节点的信息
        Map<Nodes.NodeBean,List<ReadJson.NodeDataBean>> transitNodesDelay=new HashMap<>();
        getTransitNodeDelay(bInChina,transitNodesDelay);

        //2.计算每个节点的延时
        int shortestPath;
        for (Map.Entry<Nodes.NodeBean,List<ReadJson.NodeDataBean>> entry :transitNodesDelay.entrySet()){
            List<ReadJson.NodeDataBean> nodeDataBeans=entry.getValue();
            Nodes.NodeBean nodeBean=entry.getKey();
            shortestPath=-1;

            if(nodeDataBeans!=null){
                shortestPath=calcShortestPath(nodeBean,directNodesDelay,nodeDataBeans);
            }

            if(shortestPath==-1){
                LogUtils.eLog(getClass().getName(),"[calcAreaDelay]: [nodeDataBeans]:"+(nodeDataBeans==null?"null":nodeDataBeans.size())+"[name]:"+nodeBean.getName());
            }
            NodeDynamicData.getInstance().setNodeDelay(Integer.parseInt(nodeBean.getId()),shortestPath,0);
        }

        //3.重新排序
        sortNodeList(nodeListNormal);
        sortNodeList(nodelListSuper);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns the beans of the selected region whose network number equals networkNum, whose type
     * is at most vipLevel and whose node_id differs from nodeId. The result is sorted by load
     * group and delay, and beans with delay -1 are dropped because includeInvalidNode is true.
     */
    public LinkedList<Nodes.NodeBean> getTransNodes(boolean bInChina,int vipLevel,int networkNum, String nodeId){

        LinkedList<Nodes.NodeBean> transNodes=new LinkedList<>();
        lock.lock();
        try {
        LogUtils.eLog(getClass().getName(),"[getTransNodes]: " +
                "[inChina]:"+bInChina +
                "[vip type]:"+vipLevel+
                "[net number]:"+networkNum
        );

        List<Nodes> nodesList= getList(bInChina);

        for(Nodes nodes: nodesList){
            List<Nodes.NodeBean> nodeBeanList= nodes.getList();
            if(nodeBeanList!=null&&!nodeBeanList.isEmpty()){
                for(Nodes.NodeBean nodeBean:nodeBeanList){
                    // A bean whose network_num or type does not parse is reported and skipped
                    // rather than aborting the whole scan.
                    try {
                        if(Integer.parseInt(nodeBean.getNetwork_num())!=networkNum||
                                Integer.parseInt(nodeBean.getType())>vipLevel ||
                                nodeBean.getNode_id().equals(nodeId)
                        ) {
                            continue;
                        }

                        transNodes.add(nodeBean);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        if(transNodes.size()>0) {
            LogUtils.dLog(getClass().getName(), "[getTransNodes]: [nodeBeans size]:" + transNodes.size());
            sortNodeBeanList(transNodes,true);

            for(Nodes.NodeBean nodeBean:transNodes){
                LogUtils.dLog(getClass().getName(), "[getTransNodes]: [name]:" + nodeBean.getName());
            }
        }
        } finally {
            lock.unlock();
        }

        return transNodes;
    }

    /**
     * Parses the string into areas and loads them into the singleton with update time 0, so
     * lastUpdateTime becomes 0. Null or empty input returns null and leaves the cache untouched.
     */
    public static NodeListInfo stringToObject(String nodeListStr){

        if(nodeListStr==null||nodeListStr.isEmpty())
            return null;
        LogUtils.dLog(TAG,"[stringToObject]: [value]:"+nodeListStr);
        List<Nodes> list=Nodes.stringToListObject(nodeListStr);
        getInstance().setNodesList(list,0);
        return instance;
    }

    @Override
    public String toString() {
        return "{" +
                "lastUpdateTime=" + lastUpdateTime +
                ", nodesList=" + nodesList +
                '}';
    }
}
