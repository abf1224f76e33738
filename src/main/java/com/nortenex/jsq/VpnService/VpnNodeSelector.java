/*
 * Hands out nodes from a list one at a time in order, optionally wrapping back to the start. Reads
 * of the cursor and of the list size are guarded by a lock.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.pojo.Nodes;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VpnNodeSelector {
    private List<Nodes.NodeBean> beanList;
    private int next;
    private Lock lock = new ReentrantLock();

    public VpnNodeSelector(){

    }


    /**
     * Replaces the list and rewinds the cursor to the start.
     */
    public void initNodebeanList(List<Nodes.NodeBean> beanList){
        this.beanList = beanList;
        next = 0;
    }

    public int getTransNodeListSize(){

        int count = 0;
        lock.lock();
        if(beanList != null){
            count = beanList.size();
        }
        lock.unlock();

        return count;
    }

    /**
     * Example: with 3 nodes, calls return nodes 0, 1 and 2. A fourth call returns null when bLoop
     * is false, or node 0 again when it is true. A null or empty list always gives null.
     */
    public Nodes.NodeBean getNextTransNodebean(boolean bLoop){
        Nodes.NodeBean nodeBean = null;
        lock.lock();
        if(beanList != null && beanList.size() != 0) {
            if(next >= beanList.size()) {
                if(!bLoop) {
                    nodeBean = null;
                }else{
                    next = 0;
                    nodeBean = beanList.get(next);
                    next++;
                }
            }else{
                nodeBean = beanList.get(next);
                next++;
            }
        }
        lock.unlock();
        return nodeBean;
    }
}
