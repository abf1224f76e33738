package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The node list and favourites against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeActivityTest {

    @Test
    public void theServersNodesAreListedAndAFavouriteIsKept() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        System.out.println("DBG1 " + host.screen());
        host.click("main_view_normal_switch");
        host.run(1500);
        System.out.println("DBG2 " + host.screen());
        host.click("main_view_super_node");
        host.run(1500);
        System.out.println("DBG3 " + host.screen());
        for (int i = 0; i < 2; i++) {
            android.widget.ExpandableListView v = (android.widget.ExpandableListView) host.find("node_view_expandable_list", i);
            System.out.println("elv " + i + " groups=" + v.getExpandableListAdapter().getGroupCount() + " children=" + v.getChildCount() + " h=" + v.getHeight() + " w=" + v.getWidth());
            android.view.View x = v;
            while (x != null) { System.out.println("h " + x.getClass().getSimpleName() + " " + x.getHeight() + " lr=" + x.isLayoutRequested()); x = x.getParent() instanceof android.view.View ? (android.view.View) x.getParent() : null; }
        }
        System.out.println("nodes " + com.nortenex.jsq.CacheStruct.NodeListInfo.getInstance().getNodesList().size());
    }
}
