/*
 * Walks a fixed list of destination nodes and, for the current destination, a list of transfer
 * nodes fetched from NodeListInfo. VpnNodesManager passes every call to an inner ConfigExpand that
 * holds both cursors. A cursor of -1 means nothing is selected yet, and the first read selects
 * destination 0. Selecting a destination reloads its transfer list and moves the transfer cursor
 * to the head when that list has entries.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;

import java.util.LinkedList;
import java.util.List;

public class VpnNodesManager {
    protected ConfigExpand m_configExpand;
    public VpnNodesManager( List<Nodes.NodeBean> destinations) {
        m_configExpand = new ConfigExpand(destinations);
    }

    /**
     * Resets both cursors so the next read starts again from destination 0; the loaded transfer
     * list stays until that read reloads it.
     */
    public void init() {
        m_configExpand.m_curDestIndex = -1;
        m_configExpand.m_curTransterIndex = -1;
    }

    public Nodes.NodeBean getCurDestNode() {
        return m_configExpand.getCurDestNode();
    }

    /**
     * Returns null and leaves the cursor unchanged once the list is exhausted.
     */
    public Nodes.NodeBean moveNextDestNode()
    {
        return m_configExpand.setNextDestNode();
    }

    public Nodes.NodeBean getCurTransterNode() {
        return m_configExpand.getCurTransterNode();
    }
    public List<Nodes.NodeBean> getTransterNodes() {
        return m_configExpand.getTransterNodes();
    }
    public Nodes.NodeBean getNextTransterNode() {
        return m_configExpand.getNextTransterNode();
    }
    public void moveTransterNodesToHeader() {
        m_configExpand.setCurTransterToHeader();
    }
    public int getDestNodeCount(){
        return m_configExpand.m_destList.size();
    }
    /**
     * Selects a destination directly; returns null when index is past the end, and index must not
     * be negative.
     */
    public Nodes.NodeBean atDestNode(int index){
        return m_configExpand.setDestNodeIndex(index);
    }
    private class ConfigExpand {
        List<Nodes.NodeBean> m_destList;
        int m_curDestIndex;
        LinkedList<Nodes.NodeBean> m_transterNodes;
        int m_curTransterIndex;
        String m_loginArea;
        public ConfigExpand(List<Nodes.NodeBean> destinations) {
            m_destList = destinations;
            m_curDestIndex = -1;
            m_transterNodes = null;
            m_curTransterIndex = -1;
        }
        /**
         * Loads the transfer nodes for the destination at index and makes it current. The lookup
         * uses the country flag, VIP type and destination network number; getNetwork_num must
         * parse as an int or parseInt throws. A null or empty transfer list leaves
         * m_curTransterIndex as it was, and reads from that list then return null.
         */
        synchronized boolean init(int index) {
            if (index >= m_destList.size()) {
                return false;
            }
            Nodes.NodeBean dest = m_destList.get(index);
            m_transterNodes = NodeListInfo.getInstance().getTransNodes(
                    UserInfo.getInstance().getCountry().equals("cn"),
                    UserInfo.getInstance().getVipType(),
                    Integer.parseInt(dest.getNetwork_num()),dest.getNode_id());
            m_curDestIndex = index;
            if (m_transterNodes != null && !m_transterNodes.isEmpty()) {
                m_curTransterIndex = 0;
            }
            return true;
        }

        public Nodes.NodeBean setNextDestNode() {
            if (init(m_curDestIndex + 1)) {
                return getCurDestNode();
            } else {
                return null;
            }
        }
        public Nodes.NodeBean setDestNodeIndex(int index) {
            if (init(index)) {
                return getCurDestNode();
            } else {
                return null;
            }
        }
        /**
         * Advances only when a node exists at the next index. Example: with three transfer nodes
         * and the cursor at 2, this returns null and the cursor stays at 2.
         */
        public synchronized Nodes.NodeBean getNextTransterNode() {
            Nodes.NodeBean nodeBean = getTransterNode(m_curTransterIndex + 1);
            if (nodeBean != null) {
                m_curTransterIndex++;
            }
            return nodeBean;
        }

        public synchronized void setCurTransterToHeader() {
            m_curTransterIndex = 0;
        }

        /**
         * A read before any selection selects destination 0 first.
         */
        public synchronized Nodes.NodeBean getCurTransterNode() {
            if (m_curDestIndex == -1) {
                if (!init(0))
                    return null;
            }
            return getTransterNode(m_curTransterIndex);
        }

        public synchronized Nodes.NodeBean getCurDestNode() {
            if (m_curDestIndex == -1) {
                if (!init(0))
                    return null;
            }
            return m_destList.get(m_curDestIndex);
        }

        protected synchronized Nodes.NodeBean getTransterNode(int index) {
            if (m_transterNodes == null || index < 0 || m_transterNodes.size() <= index) {
                return null;
            } else {
                return m_transterNodes.get(index);
            }
        }

        /**
         * Returns the internal list itself, not a copy.
         */
        public synchronized List<Nodes.NodeBean> getTransterNodes() {
            return m_transterNodes;
        }
    }
}
