package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.pojo.UserInfo;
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
        // Text of the n-th view with this id name, counted from 0.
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
        // US before HK is the order of the areas in the server's node list.
        assertEquals("US", text(host, "item_node_super_title_name", 0));
        assertEquals("HK", text(host, "item_node_super_title_name", 1));

        // The screen turns: the pages the system re-creates list the same areas, and switch.
        host.rotate();
        assertTrue(host.await(() -> host.find("item_node_super_title_name", 1) != null, 3000));
        assertEquals("US", text(host, "item_node_super_title_name", 0));
        assertEquals("HK", text(host, "item_node_super_title_name", 1));
        host.click("node_view_normal");
        host.click("node_view_super");

        // Open the US area as a tap on its row does, and mark its node as a favourite.
        host.click("\"US\"");
        assertTrue(host.await(() -> host.find("item_node_super_name", 0) != null, 3000));
        assertEquals("Free node", text(host, "item_node_super_name", 0));
        // Selecting the node marks it as a favourite; the collection button then opens
        // CollectionActivity, which must list it.
        host.click("item_node_super_select");
        host.click("node_view_super_collection");
        assertTrue(host.top() instanceof CollectionActivity);
        assertTrue(host.await(() -> host.find("item_collection_name", 0) != null, 3000));
        assertTrue(text(host, "item_collection_name", 0).startsWith("Free node"));

        host.back();
        host.click("node_view_back");
        Backend.Account account = server.account(user);
        // The server is checked only after backing out of both screens, waiting up to 12 s until
        // the favourites are exactly node 1.
        assertTrue(host.await(() -> account.favourites.equals(Collections.singleton("1")), 12000));
    }

    private static boolean sessionOn(StandInServer server, String user, String nodeId) {
        // True when the server has a node session for this user on this node id.
        return server.nodeSessions().stream().anyMatch(s -> user.equals(s.user()) && s.nodeId.equals(nodeId));
    }

    @Test
    public void anotherNodeWhileConnectedLogsTheOldSessionOutAndConnectsToIt() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        server.addAccount(user, "password1");
        // StandInSteps.loggedIn is not used because it adds the account itself, and the plan has
        // to be granted between adding the account and logging in.
        server.grantPlan(user, 1, 30);
        StandInSteps.loginScreen(host);
        host.type("login_view_username", user);
        host.type("login_view_password", "password1");
        host.click("login_view_btn_commit");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && UserInfo.getInstance().isLoginUser(), 12000));

        host.click("main_view_normal_node");
        assertTrue(host.await(() -> host.find("\"US\"", 0) != null, 10000));
        host.click("\"US\"");
        host.click("main_view_normal_progress");
        // The progress control connects; the wait ends once node 1 has this user's session and the
        // app reports the VPN as connected.
        assertTrue(host.await(() -> sessionOn(server, user, "1") && AppControl.getInstance().getVpnConnect(), 15000));

        host.click("main_view_normal_node");
        assertTrue(host.await(() -> host.find("\"HK\"", 0) != null, 10000));
        host.click("\"HK\"");
        // Choosing HK while connected must end the session on node 1, open one on node 2 and leave
        // the VPN connected.
        assertTrue(host.await(() -> !sessionOn(server, user, "1") && sessionOn(server, user, "2")
                && AppControl.getInstance().getVpnConnect(), 15000));
        assertEquals("127.0.0.1", host.tun().resolve("www.probe-domain.example", 5000));
        StandInSteps.disconnected(host);
    }
}
