/*
 * Bundles the destination node and the shared node settings for one VPN connection, with fresh DNS
 * test state for each context.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.pojo.Nodes;

//存放上下文配置
public class VpnConectionContext
{
    Nodes.NodeBean m_destNode;
    VpnConectionTestContext m_testContext;
    NodeCommonData m_nodeCommomconfig;

    public VpnConectionContext(Nodes.NodeBean node, NodeCommonData commonData)
    {
        m_destNode = node;
        m_testContext = new VpnConectionTestContext();
        m_nodeCommomconfig = commonData;
    }
}
