/*
 * Robolectric tests that drive the app's screens through AppHost against the shared StandInServer.
 * Each test logs in a fresh user, connects to a node by area, and checks both sides: the host's
 * TUN device and AppControl's connected flag in the app, and node sessions and logs at the server.
 * Each test gets a new user name because JUnit creates a new instance per test. Waits go through
 * host.await with time limits, so a step that never happens fails an assertion instead of hanging.
 */
package com.nortenex.jsq.VpnControl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.R;
import com.nortenex.jsq.common.ChooseConfig;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;
import com.nortenex.jsq.ui.NodeActivity;
import com.nortenex.jsq.ui.StandInSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Connecting from the main screen through the stand-in node, with the host's stand-in TUN device.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnControlorV1Test {
    private StandInServer server;
    private final AppHost host = new AppHost();
    private final String user = StandInSteps.newName();

    @Before
    public void server() throws Exception {
        // One instance is reused by every test, which is why the cleanup below resets it.
        server = StandInServer.shared();
    }

    @After
    public void trackingOffAndDisconnected() {
        server.setTrack(false);
        // Runs even when a test fails, so a tunnel or tracking flag left by one test does not
        // affect the next.
        StandInSteps.disconnected(host);
    }

    private void loggedIn() {
        StandInSteps.loggedIn(host, server, user, "password1");
    }

    /** Picks the node of this area on the node screen and presses connect. */
    private void connect(String area) {
        host.click("main_view_normal_node");
        // Waits until the node screen is on top and lists the area, because a click before that
        // would find nothing to press.
        assertTrue(host.await(() -> host.top() instanceof NodeActivity && host.find("\"" + area + "\"", 0) != null, 10000));
        host.click("\"" + area + "\"");
        // The same progress view starts the connection here and, pressed again while connected,
        // disconnects in the tests below.
        host.click("main_view_normal_progress");
    }

    private boolean sessionOf(String user) {
        // True while the server holds any node session for that user; the tests use it to see a
        // node login or logout.
        return server.nodeSessions().stream().anyMatch(s -> user.equals(s.user()));
    }

    @Test
    public void connectCarriesDnsAndUdpThroughTheNodeAndDisconnectLogsOut() throws Exception {
        loggedIn();
        connect("US");
        // Both the TUN device and AppControl's flag must be up; either alone does not count as
        // connected.
        assertTrue(host.await(() -> host.tun() != null && AppControl.getInstance().getVpnConnect(), 15000));
        assertTrue(sessionOf(user));
        // the link check's toast, every second while connected
        assertTrue(host.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Link quality: \\S.*"), 5000));
        AppHost.Tun tun = host.tun();
        assertEquals("127.0.0.1", tun.resolve("www.probe-domain.example", 5000));
        assertEquals("NXDOMAIN", tun.resolve("nothing.example", 5000));

        // Port 0 picks a free loopback port. The echo thread answers one packet and then ends.
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                    echo.receive(p);
                    echo.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            t.start();
            byte[] ping = "ping through the tunnel".getBytes(StandardCharsets.UTF_8);
            assertArrayEquals(ping, tun.udp("10.9.9.9", echo.getLocalPort(), ping, 5000));
        }

        host.click("main_view_normal_progress");
        // Pressing the view again disconnects: first the node session ends, then the TUN closes.
        assertTrue(host.await(() -> !sessionOf(user), 10000));
        assertTrue(host.await(tun::closed, 12000));
    }

    @Test
    public void aSecondStartWhileConnectedIsRefusedAndLeavesTheConnectionUp() {
        loggedIn();
        connect("US");
        assertTrue(host.await(() -> host.tun() != null && AppControl.getInstance().getVpnConnect(), 15000));
        AppHost.Tun tun = host.tun();
        assertFalse(VpnControlorV1.getInstance().start(new ChooseConfig()));
        // Two seconds are run so that any teardown the refused start set off would show before the
        // check.
        host.run(2000);
        assertTrue(!tun.closed() && AppControl.getInstance().getVpnConnect() && sessionOf(user));
    }

    @Test
    public void theSpeedShowsTheTrafficAUdpExchangeMakes() throws Exception {
        loggedIn();
        connect("US");
        assertTrue(host.await(() -> host.tun() != null && AppControl.getInstance().getVpnConnect(), 15000));
        TextView down = (TextView) host.find("main_view_normal_download", 0);
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                    // Keeps echoing until try-with-resources closes the socket; receive then
                    // throws, which ends the thread.
                    while (true) {
                        echo.receive(p);
                        echo.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
                    }
                } catch (Exception ignored) {
                }
            });
            t.start();
            byte[] data = new byte[1200];
            // Sends up to 20 rounds of 1200 bytes and stops as soon as the download text no longer
            // starts with "0". host.run(150) lets the speed display update between rounds.
            for (int i = 0; i < 20 && down.getText().toString().startsWith("0"); i++) {
                assertArrayEquals(data, host.tun().udp("10.9.9.9", echo.getLocalPort(), data, 5000));
                host.run(150);
            }
        }
        // The text is used as the failure message, so a failing run shows what the display held.
        assertTrue(down.getText().toString(), !down.getText().toString().startsWith("0"));
    }

    @Test
    public void theNotificationsConnectButtonDisconnectsAndConnectsAgain() {
        loggedIn();
        connect("US");
        assertTrue(host.await(() -> host.tun() != null && AppControl.getInstance().getVpnConnect(), 15000));
        // The notifications' text is used as the failure message.
        assertTrue(host.notifications(), host.notifications().contains("region \"US\""));
        AppHost.Tun first = host.tun();
        host.clickNotification("connect");
        // The first click on the notification's connect button disconnects: the node session is
        // gone and the old TUN is closed.
        assertTrue(host.await(() -> !sessionOf(user) && first.closed(), 10000));
        host.run(1000);
        host.clickNotification("connect");
        // After the second click, a different TUN instance, a node session and the connected flag
        // must all be back.
        assertTrue(host.await(() -> host.tun() != first && sessionOf(user) && AppControl.getInstance().getVpnConnect(), 15000));
    }

    @Test
    public void aNewNetworkRestartsTheConnectionOnTheSameTun() throws Exception {
        loggedIn();
        connect("US");
        assertTrue(host.await(() -> host.tun() != null && AppControl.getInstance().getVpnConnect(), 15000));
        AppHost.Tun tun = host.tun();
        // The session id from before the network change, used to tell a new node login from the
        // old one.
        String before = server.nodeSessions().stream().filter(s -> user.equals(s.user())).findFirst().get().id;
        // the tip the first connections show comes first
        if (host.await(() -> host.find("dialog_lock_ok", 0) != null, 3000)) host.click("dialog_lock_ok");
        host.network("off");
        // With no network the app shows its internet-setting dialog, which is cancelled before the
        // network comes back.
        assertTrue(host.await(() -> host.find("dialog_internet_setting", 0) != null, 12000));
        host.click("dialog_internet_cancel");
        host.network("mobile");
        // a new node login on the new network
        assertTrue(host.await(() -> server.nodeSessions().stream().anyMatch(s -> user.equals(s.user()) && !s.id.equals(before)), 15000));
        // the same TUN carries DNS again through the new session (a resolver asks again when a query is lost)
        String answer = null;
        // Ten tries of one second each allow for queries lost while the new session comes up.
        for (int i = 0; i < 10 && answer == null; i++) answer = tun.resolve("www.probe-domain.example", 1000);
        assertEquals("127.0.0.1", answer);
        // The same TUN object is still open, so the restart reused the device instead of building
        // a new one.
        assertTrue(host.tun() == tun && !tun.closed());
    }

    @Test
    public void aPaidNodeWithoutAPlanIsRefusedBeforeConnecting() {
        loggedIn();
        connect("HK");
        String expired = RuntimeEnvironment.getApplication().getString(R.string.dialog_tip_package_expired);
        assertTrue(host.await(() -> host.find("\"" + expired + "\"", 0) != null, 12000));
        host.run(1000);
        // Neither a TUN nor a node session appears, so the refusal happens before any connection
        // is made.
        assertNull(host.tun());
        assertTrue(!sessionOf(user));
    }

    @Test
    public void aWrongNodePasswordFailsTheConnect() {
        loggedIn();
        // Only the server's copy of the password changes, so the password the app holds no longer
        // matches.
        server.account(user).pass = "changed elsewhere";
        connect("US");
        String passError = RuntimeEnvironment.getApplication().getString(R.string.resource_vpn_msg_pass_error);
        // the failure is told with the node's id after the message, "Wrong password[1]"
        assertTrue(host.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(passError), 20000));
        assertNull(host.tun());
        assertTrue(!sessionOf(user));
    }

    private long tracks() {
        // Counts this user's connection track reports (type=4) among the server's logs.
        return server.logs().stream().filter(l -> l.startsWith("user_post_log ") && l.contains("type=4")
                && l.contains("user=" + user)).count();
    }

    @Test
    public void withTrackingOnAConnectAndDisconnectLeavesOneTrackAtTheServer() {
        // Tracking is switched on at the server for this test only; the cleanup switches it off
        // again.
        server.setTrack(true);
        loggedIn();
        connect("US");
        assertTrue(host.await(() -> host.tun() != null && AppControl.getInstance().getVpnConnect(), 15000));
        // the app reports a connection 6 s after it came up
        assertTrue(host.await(() -> tracks() == 1, 10000));
        host.click("main_view_normal_progress");
        assertTrue(host.await(() -> !sessionOf(user), 10000));
        host.run(1000);
        // The count is still one after the disconnect, so disconnecting sends no second track.
        assertEquals(1, tracks());
    }
}
