/*
 * Holds a named, coded group of Nodes areas. The constructor and setNodes keep the given list
 * reference, not a copy, so later changes to that list show through getNodes.
 */
package com.nortenex.jsq.pojo;

import java.util.List;

public class NodeGroups {
    private String nodeGroupName;
    private String nodeGroupCode;
    private List<Nodes> nodes;

    /**
     * Arguments are stored as given, including null.
     */
    public NodeGroups(String name, String code, List<Nodes> nodeLists) {
        nodeGroupName = name;
        nodeGroupCode = code;
        nodes = nodeLists;
    }

    public String getNodeGroupName() {
        return nodeGroupName;
    }

    public void setNodeGroupName(String nodeGroupName) {
        this.nodeGroupName = nodeGroupName;
    }

    public String getNodeGroupCode() {
        return nodeGroupCode;
    }

    public void setNodeGroupCode(String nodeGroupCode) {
        this.nodeGroupCode = nodeGroupCode;
    }

    public List<Nodes> getNodes() {
        return nodes;
    }

    public void setNodes(List<Nodes> nodes) {
        this.nodes = nodes;
    }
}
