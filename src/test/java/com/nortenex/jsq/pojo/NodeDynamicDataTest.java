/*
 * Checks that NodeDynamicData, with LocalDataManager initialised, never names a node whose delay
 * was never measured as the lowest-delay node, even after that node's ping flag has been read.
 */
package com.nortenex.jsq.pojo;

import static org.junit.Assert.assertEquals;

import com.nortenex.jsq.network.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NodeDynamicDataTest {

    private static Nodes.NodeBean node(int id) {
        Nodes.NodeBean bean = new Nodes.NodeBean();
        bean.setId(String.valueOf(id));
        return bean;
    }

    @Test
    public void aNodeWhoseDelayWasNeverMeasuredIsNotTheLowest() {
        LocalDataManager.getInstance().init();
        NodeDynamicData data = NodeDynamicData.getInstance();
        // the transit rules read the ping flag of a node that was never tested
        data.getPingDelayFlag(9001);
        data.setNodeDelay(9002, 40, System.currentTimeMillis());
        // -2 is what the getter gives for node 9001, which has no measurement, so 9002 with its 40
        // ms is the only real delay and its id wins.
        assertEquals(-2, data.getNodeDelay(9001));
        assertEquals("9002", data.getNodeWithLowestDelay(Arrays.asList(node(9001), node(9002))));
    }
}
