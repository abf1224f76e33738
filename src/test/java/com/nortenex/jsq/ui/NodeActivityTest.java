package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.Backend;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The node list and favourites against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeActivityTest {

    private static String text(AppHost host, String idName, int n) {
        return ((TextView) host.find(idName, n)).getText().toString();
    }

    @Test
    public void theServersNodesAreListedAndAFavouriteIsKept() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        host.click("main_view_normal_switch");
        host.click("main_view_super_node");
        assertTrue(host.top() instanceof NodeActivity);
        assertTrue(host.await(() -> host.find("item_node_super_title_name", 1) != null, 3000));
        assertEquals("US", text(host, "item_node_super_title_name", 0));
        assertEquals("HK", text(host, "item_node_super_title_name", 1));

        // Open the US area as a tap on its row does, and mark its node as a favourite.
        ExpandableListView list = (ExpandableListView) host.find("node_view_expandable_list", 0);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        host.run(600);
        assertEquals("Free node", text(host, "item_node_super_name", 0));
        host.click("item_node_super_select");
        host.click("node_view_super_collection");
        assertTrue(host.top() instanceof CollectionActivity);
        assertTrue(text(host, "item_collection_name", 0).startsWith("Free node"));

        host.back();
        host.click("node_view_back");
        Backend.Account account = server.account(user);
        assertTrue(host.await(() -> account.favourites.equals(Collections.singleton("1")), 5000));
    }
}
