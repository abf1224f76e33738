/*
 * Picks acceleration nodes through a four-step fallback: the node saved from last time, then nodes
 * in the user's own region (China or not), then nodes in the other region, then a fresh list
 * downloaded over HTTP, after which the region steps run again. Chosen nodes are handed to the
 * subclass through onSelectNode and kept in a connecting list. Each result reported to
 * onNodeOptResult moves a node into or out of a queue of good nodes. Once every handed-out node
 * has reported, m_step advances, so the next selectNode call starts from a later step.
 */
package com.nortenex.jsq.DBControlor;

import android.text.TextUtils;
import android.util.Base64;

import com.nortenex.jsq.App;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.HttpUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract  class DBNodeSelect {

    //获取加速节点的接口路径
    private final static String strRequstSuffix = "/index.php/get_nodes";
    /**
     * Passed with the downloaded, Base64-decoded bytes to CLibUtils.decrypetData.
     */
    private final static String strKey = "YOUR_NODE_DECRYPT_KEY";

    /**
     * Overwritten from UserInfo on every SS_1 pass, so a code set earlier through setAreaCode
     * lasts only until then.
     */
    protected String m_areaCode;
    protected  boolean m_isChina;

    private enum SEL_STEP {
        SS_1,	///上次时候的加速节点
        SS_2,	///当前配置的加速区域内加速节点
        SS_3,	///非配置的加速区域内的加速节点
        SS_4,	//重新获取加速节点
    }

    /**
     * Starts at SS_1; changed both by selectNodeStep and by onNodeOptResult.
     */
    private SEL_STEP m_step = SEL_STEP.SS_1;

    private List<Nodes> m_Nodes;
    /**
     * Set by compareAndSet in selectNode and cleared once a node is handed over or the search
     * fails, so only one selection runs at a time.
     */
    private AtomicBoolean m_isSelecting = new AtomicBoolean(false);
    /**
     * Nodes handed to the subclass whose result has not yet come back through onNodeOptResult.
     */
    private  List<Nodes.NodeBean> m_connecting = new LinkedList<>();
    /**
     * Nodes reported as working, reused first-in first-out by selectNode before any new search.
     */
    private  List<Nodes.NodeBean> m_goodNodes = new LinkedList<>();

    DBNodeSelect() {}

    public void setAreaCode(String code){
        m_areaCode = code;
        // Only the exact code "cn", in any letter case, counts as China.
        m_isChina = code.toLowerCase().equals("cn");
    }

    private void onSelected(Nodes.NodeBean node){
        LogUtils.eLog(getClass().getName(), "[onSelected] ip:" + node.getIp() + " name:" + node.getName());
        onSelectNode(node);
        m_isSelecting.set(false);
        addConnectingNode(node);
    }

    protected abstract void onSelectNode(Nodes.NodeBean node);

    protected void onNodeOptResult(Nodes.NodeBean node, boolean isSuccess){
        // The count left after removal tells whether this was the last outstanding node of the
        // current round.
        int sel = removeConnectionNode(node);
        if(isSuccess){
            addGoodNode(node);
        }else{
            delGoodNode(node);
        }
        LogUtils.dLog(getClass().getName(), "[onNodeOptResult] ip:" + node.getIp() + "   isSuccess:" + isSuccess +
                "    ret:" + sel + "  goodNode:" + m_goodNodes.size());

        // With zero outstanding, every node of the round has reported. From SS_1 the step always
        // moves to SS_2. SS_2 moves to SS_3, and SS_3 to SS_4, only when no node in the round
        // succeeded.
        if(sel == 0){
            if(m_step == SEL_STEP.SS_1){
                ///尝试一次本地保存的节点
                m_step = SEL_STEP.SS_2;
            }else if(getGoodNodesSize() == 0){
                switch (m_step){
                    case SS_2:
                        ///向本地配置的节点中获取 失败
                        m_step = SEL_STEP.SS_3;
                        break;
                    case SS_3:
                        ///从配置中获取节点失败，从网络上获取
                        m_step = SEL_STEP.SS_4;
                        break;
                    default:
                }
            }

            LogUtils.dLog(getClass().getName(), "[onNodeOptResult]: m_isSelecting:" + m_isSelecting.get());
        }
    }

    private  boolean onNodesAreaSelected(Nodes nodes){
        boolean ret = false;
        if(nodes != null && nodes.getList() != null){
            // Every node in the group is handed over, not just the first, and each one joins the
            // connecting list.
            for (Nodes.NodeBean node : nodes.getList()){
                onSelected(node);
                ret = true;
            }

        }

        return ret;
    }

    private boolean selectChinaArea(){
        return onNodesAreaSelected(NodeListInfo.getNodesWithArea(m_Nodes, "cn"));
    }

    private boolean selectUnChinaArea(){
        boolean ret = false;
        if(m_Nodes != null){
            for (Nodes nodes : m_Nodes){
                // Each group whose area code is not "cn" is offered, so several regions can be
                // handed over in one call.
                if(!nodes.getArea_code().toLowerCase().equals("cn")){
                    if(onNodesAreaSelected(nodes)){
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    private boolean selecNodes(boolean bChina){
        if(bChina){
            return selectChinaArea();
        }else {
            return selectUnChinaArea();
        }
    }

    private class NoNodeException extends Exception{
        public NoNodeException(String detailMessage){
            super(detailMessage);
        }
    }

    /**
     * Loops until at least one node has been handed over. Example with an empty cache and no
     * usable bundled list: SS_1 finds no saved node and goes to SS_2. getNodeFromLocal fails, so
     * SS_4 downloads a list and returns to SS_2. If that download fails, NoNodeException ends the
     * search.
     */
    private  void selectNodeStep() throws NoNodeException{
        LogUtils.eLog(getClass().getName(), "[selectNode] " + m_step);
        boolean bSelect = false;
        do{
            LogUtils.eLog(getClass().getName(), "[selectNode] " + m_step);
            switch (m_step){
                case SS_1:
                    // The lists are cleared before every new round so results from an earlier
                    // round cannot change the count in onNodeOptResult.
                    cleanConnectingNodes();
                    cleanGoodNodes();
                    if(!(bSelect = getLastTimeNode())){
                        m_step = SEL_STEP.SS_2;
                    }

                    break;
                case SS_2:
                    if(!getNodeFromLocal()){
                        m_step = SEL_STEP.SS_4;
                    }else{
                        cleanConnectingNodes();
                        cleanGoodNodes();
                        if(!(bSelect = selecNodes(m_isChina))){
                            m_step = SEL_STEP.SS_3;
                        }
                    }
                    break;
                case SS_3:
                    cleanConnectingNodes();
                    cleanGoodNodes();
                    if(!(bSelect = selecNodes(!m_isChina))){
                        m_step = SEL_STEP.SS_4;
                    }

                    break;
                case SS_4:
                    if(!getNodeFromHttp()){
                        throw new NoNodeException("get nodes error!");
                    }
                    // The downloaded list is now stored in NodeListInfo, so SS_2 reads it through
                    // getNodeFromLocal.
                    m_step = SEL_STEP.SS_2;
                    break;

            }
        }while (!bSelect);
    }

    protected void selectNode(){
        boolean isSelecting = m_isSelecting.compareAndSet(false, true);
        if(isSelecting){
            // A queued good node is reused directly and no new search starts.
            Nodes.NodeBean node = popGoddNode();
            if(node == null){
                try {
                    selectNodeStep();
                }catch (NoNodeException e){
                    // On failure the flag must be released here, since onSelected never ran to
                    // clear it.
                    m_isSelecting.set(false);
                    LogUtils.eLog(getClass().getName(), "[selectNode]: m_isSelecting:" + m_isSelecting.get());
                }
            }else{
                onSelectNode(node);
                m_isSelecting.set(false);
            }
        }else{
            LogUtils.dLog(getClass().getName(), "[selectNode]: m_isSelecting:" + m_isSelecting.get());
        }
    }


    /**
     * These helpers lock on this instance, so result reports and selection rounds never change the
     * two lists at the same time.
     */
    private synchronized void addConnectingNode(Nodes.NodeBean node)
    {
        m_connecting.add(node);
    }

    private synchronized void cleanConnectingNodes()
    {
        m_connecting.clear();
    }

    private synchronized int removeConnectionNode(Nodes.NodeBean node)
    {
        m_connecting.remove(node);
        // Zero means no handed-out node is still waiting for a result.
        return m_connecting.size();
    }

    private synchronized void addGoodNode(Nodes.NodeBean node){
        // Uses the node's equals, so a node reported good twice is queued once.
        if(!m_goodNodes.contains(node)){
            m_goodNodes.add(node);
        }
    }

    private synchronized void delGoodNode(Nodes.NodeBean node){
        m_goodNodes.remove(node);
    }

    private synchronized Nodes.NodeBean popGoddNode()
    {
        Nodes.NodeBean node = null;
        if(m_goodNodes.size() > 0){
            // Takes the oldest good node and returns null when the queue is empty.
            node = m_goodNodes.remove(0);
        }

        return node;
    }

    private synchronized int getGoodNodesSize(){
        return m_goodNodes.size();
    }

    private synchronized void cleanGoodNodes()
    {
        m_goodNodes.clear();
    }


    private boolean getLastTimeNode(){
        boolean ret = false;
        m_areaCode = UserInfo.getInstance().getCountry();
        LogUtils.eLog(getClass().getName(),"[getLastTimeNode]: area_code:" + m_areaCode + "   isChina:" + m_isChina);
        // An empty country falls back to "cn", which makes the user count as in China.
        if(TextUtils.isEmpty(m_areaCode)){
            setAreaCode("cn");
        }else{
            setAreaCode(m_areaCode);
        }

        Nodes.NodeBean defNode = (Nodes.NodeBean)LocalDataManager.getInstance().getObject(
                LocalDataManager.CacheKey.DEFAULT_NODE);
        if(defNode != null){
            // Finds the group that contains the saved node by its numeric id.
            Nodes nodes = NodeListInfo.getInstance().getNodesWithNodeId(Integer.parseInt(defNode.getId()));
            if(nodes != null){
                LogUtils.eLog(getClass().getName(), "[getLastTimeNode]: node:" + nodes.getArea_name());
                // The saved node is reused only when its group is on the same side as the user.
                // Example: country "us" with a saved node in a "cn" group gives false, and the
                // step moves to SS_2.
                if((m_isChina && nodes.getArea_code().toLowerCase().equals("cn")) ||
                        (!m_isChina && !nodes.getArea_code().toLowerCase().equals("cn"))) {
                    onSelected(defNode);
                    ret = true;
                }
            }
        }

        return ret;
    }

    private boolean getNodeFromLocal(){
        m_Nodes = NodeListInfo.getInstance().getNodesList();
        // The && binds tighter than ||, so the bundled list is loaded only when the cached list is
        // null or empty.
        return m_Nodes != null && !m_Nodes.isEmpty() || loadResourceNodes();
    }

    private boolean getNodeFromHttp(){
        String nd = downloadNodeFromHttp();
        return !TextUtils.isEmpty(nd) && setNodeList(nd);
    }

    private String downloadNodeFromHttp(){
        String nodes = null;
        try {
            String strurl = "https://" + ResourceUtil.getStringFromResouceId(R.string.resource_temp_name) + strRequstSuffix;
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("version", "1.0");
            // The parameter is a comma-joined record of fixed fields, channel, app version name
            // and application language.
            paramMap.put("trans_info", "0," + "6,0," + Utils.getChannel(App.getAppContext()) + "," +
                    Utils.getAppVersionName(App.getAppContext()) + ",00-0000-00," +
                    Utils.getApplicationLanguage());

            StringBuilder result = HttpUtils.httpPost(strurl, 20000, paramMap);
            if (result != null && result.length() != 0) {
                // The body is Base64 text; flag 0 is Base64.DEFAULT. The decoded bytes are then
                // decrypted in place before being read as JSON.
                byte[] dst = Base64.decode(result.toString().getBytes(), 0);
                if (dst != null && dst.length != 0) {
                    CLibUtils.decrypetData(dst, dst.length, strKey);
                    String json = new String(dst);
                    LogUtils.dLog(getClass().getSimpleName(), "[downloadNodeFromHttp]: [json]:" + json);
                    String ret = GsonUtil.getInstance().getJsonChile(json, "ret");
                    // The "nodes" field is used only when "ret" is present, non-empty and not "1";
                    // in any other case the method returns null.
                    if (ret != null && !ret.isEmpty() && !ret.equals("1"))
                    {
                        nodes = GsonUtil.getInstance().getJsonChile(json, "nodes");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during request, decode or parsing gives null, which getNodeFromHttp
            // treats as failure.
            LogUtils.eLog(getClass().getSimpleName(), "[downloadNodeFromHttp]: fail");
        }

        return nodes;
    }


    private boolean loadResourceNodes() {
        String json = Utils.getNodeList(App.getAppContext());
        // The bundled list is stored encrypted and must be decrypted before parsing.
        json = AppControl.DecryptStr(json);
        return !json.isEmpty() && setNodeList(json);
    }

    private boolean setNodeList(String nodeList){
        boolean ret = false;
        try{
            List<Nodes>nodes = Nodes.stringToListObject(nodeList);
            LogUtils.dLog(getClass().getName(), "[setNodeList]:" + nodes.size());
            // Stores the parsed list in the shared NodeListInfo and saves the raw string under
            // NODE_LIST.
            NodeListInfo.getInstance().setNodesList(nodes, 0L);
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NODE_LIST, NodeListInfo.getInstance(), nodeList);
            // The string is parsed a second time, so m_Nodes is a separate list from the one
            // stored in NodeListInfo.
            this.m_Nodes = Nodes.stringToListObject(nodeList);
            ret = true;
        }catch (Exception e){
            // A parse failure logs the raw string and returns false.
            LogUtils.eLog(getClass().getName(), "[setNodeList]:" + nodeList);
        }

        return ret;
    }
}
