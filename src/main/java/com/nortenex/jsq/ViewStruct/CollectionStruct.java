/*
 * Keeps one shared pair of node lists, normal and super, behind an eagerly created singleton.
 * initNodeList replaces the contents of both lists, and hasNode searches both. The favorite
 * counters count node entries flagged fav == 1. The getters return the live lists, so changes made
 * by callers show up for all users.
 */
package com.nortenex.jsq.ViewStruct;

import com.nortenex.jsq.pojo.Nodes;

import java.util.LinkedList;
import java.util.List;

public class CollectionStruct {
    private static CollectionStruct instance = new CollectionStruct();

    private List<Nodes> normalList = new LinkedList<>();
    private List<Nodes> superList = new LinkedList<>();

    public static CollectionStruct getInstance() {
        return instance;
    }

    private void init() {
        normalList.clear();
        superList.clear();
    }

    /**
     * Clearing first makes a repeat call replace rather than append; a null or empty argument
     * leaves that list empty.
     */
    public void initNodeList(List<Nodes> normList, List<Nodes> superList) {
        init();
        if (normList != null && !normList.isEmpty()) {
            this.normalList.addAll(normList);
        }

        if (superList != null && !superList.isEmpty()) {
            this.superList.addAll(superList);
        }
    }

    public boolean hasNode(Nodes node) {
        boolean hasNode = Nodes.isNodeExistsInCollection(normalList, node);
        return hasNode || Nodes.isNodeExistsInCollection(superList, node);
    }

    /**
     * Counts inner entries, not nodes: nodes holding entries with fav values 1, 0 and 1 give 2.
     */
    private int getFavoriteCount(List<Nodes> nodeList) {
        int count = 0;
        for (Nodes node : nodeList) {
            for (Nodes.NodeBean nodeBean : node.getList()) {
                if (nodeBean.getFav() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public List<Nodes> getNormalList() {
        return normalList;
    }

    public List<Nodes> getSuperList() {
        return superList;
    }

    public int getFavNarmalListSize() {
        return getFavoriteCount(normalList);
    }

    public int getFavSuperListSize() {
        return getFavoriteCount(superList);
    }

    public int getFavListCount() {
        return getFavNarmalListSize() + getFavSuperListSize();
    }

}
