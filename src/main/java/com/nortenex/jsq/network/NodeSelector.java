package com.nortenex.jsq.network;

import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.Nodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hands out nodes one at a time in list order; null means every node has been handed out.
 */
public class NodeSelector{
    private List<Nodes.NodeBean> nodeList;
    private int index;
    public NodeSelector( List<Nodes.NodeBean> list,boolean order){
        nodeList = new ArrayList<>();
        if(list !=null && list.size() > 0){
            LogUtils.dLog(getClass().getName(),"[NodeSelector]: [size]:"+ list.size());
            nodeList.addAll(list);
            initList();
        }
    }

    private void initList(){
        index = -1;
        if(nodeList.size() > 1){
            // The comparator returns 0 for every pair, so the sort keeps the existing order.
            Collections.sort(nodeList, new Comparator<Nodes.NodeBean>() {
                @Override
                public int compare(Nodes.NodeBean bean, Nodes.NodeBean t1) {
                    return 0;
                }
            });
        }
    }
    public Nodes.NodeBean getNode(){
        // With more than 5 nodes, the index restarts at the first node only if it has gone
        // past the end of the list; every node is returned once before null.
        if(nodeList.size() > 5 && index >= nodeList.size()){
            initList();
            return getNode();
        }
        // Null is returned after the last one.
        if(nodeList.size() > (index +1) ) {//循环输出顺序
            index++;
            return  nodeList.get(index);
        }
        return null;
    }
}
