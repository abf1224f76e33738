/*
 * Drives the logged-in main screen through AppHost against the server object from
 * StandInServer.shared(). Most tests register a fresh user and log in with StandInSteps.loggedIn,
 * then change server state (banner, keepalive, plan, password) and wait with host.await until the
 * app shows the change. The popup and loading tests instead work on app singletons and screens
 * directly. Because the server object persists between tests, reset puts the banner and keepalive
 * back after each one.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseActivity;
import com.nortenex.jsq.dialog.Dialog2Loading;
import com.nortenex.jsq.pojo.PopupWindowQueue;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main screen with what the server sends beside the account: the banner, and the heartbeat's
 * updates of the account; its traffic sampling and the shared loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;
    /**
     * JUnit makes a new instance for each test, so every test gets its own AppHost and a user name
     * from the counter in StandInSteps.newName.
     */
    private final AppHost host = new AppHost();
    private final String user = StandInSteps.newName();

    @Before
    public void server() throws Exception {
        server = StandInServer.shared();
    }

    @After
    public void reset() {
        server.clearBanner();
        // The heartbeat test lowers the interval to 2; restoring it here keeps later tests off
        // that short interval.
        server.setKeepalive(30);
    }

    private String text(String id) {
        // Reads the text of the first view with this id name; when find gives null, getText throws
        // and the test fails there.
        return ((TextView) host.find(id, 0)).getText().toString();
    }

    @Test
    public void aBannerWithATextOpensItsDialogOnATap() {
        server.setBanner("Nodes restart tonight", "Maintenance", "The nodes restart at 02:00.");
        StandInSteps.loggedIn(host, server, user, "password1");
        assertTrue(host.await(() -> host.find("main_view_normal_rtl_banner", 0) != null, 12000));
        // Only containment is checked, so the title followed by " Details" passes even with other
        // text around it in the view.
        assertTrue(text("main_view_normal_banner_text").contains("Nodes restart tonight Details"));

        // The second and third setBanner arguments must appear as the dialog's title and content
        // after the tap.
        host.click("main_view_normal_rtl_banner");
        assertTrue(host.await(() -> host.find("dialog_banner_content", 0) != null, 12000));
        assertEquals("Maintenance", text("dialog_banner_title"));
        assertEquals("The nodes restart at 02:00.", text("dialog_banner_content"));
    }

    @Test
    public void aPopupTheMainThreadRunsLateShowsWithoutWaitingForTheNext() throws Exception {
        StandInSteps.loggedIn(host, server, user, "password1");
        PopupWindowQueue.getInstance().addLockAppWindows();
        // the main thread is busy meanwhile: the queue hands the popup over and waits for the next
        Thread.sleep(1500);
        // frozen is set only when the helper thread has slept its full 6 s, just before it queues
        // the next popup.
        AtomicBoolean frozen = new AtomicBoolean();
        Thread next = new Thread(() -> {
            try {
                Thread.sleep(6000);
                frozen.set(true);
                PopupWindowQueue.getInstance().addNoInternetPopupWindows();
            } catch (InterruptedException ignored) {
            }
        });
        next.start();
        // The wait is 3 s while the helper sleeps 6 s, so the lock dialog has to show before any
        // next popup is queued.
        assertTrue(host.await(() -> host.find("dialog_lock_ok", 0) != null, 3000));
        // Interrupting ends the sleep, so the helper never sets frozen or queues its popup after
        // this test.
        next.interrupt();
        assertFalse(frozen.get());
    }

    @Test
    public void theTrafficIsSampledOnceAfterTheScreenTurnsAndNoMoreOnceTheAppIsLeft() {
        StandInSteps.loggedIn(host, server, user, "password1");
        AtomicInteger samples = new AtomicInteger();
        // Counts every KEY_TRAFFIC broadcast on the application's LocalBroadcastManager, whichever
        // screen sends it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                samples.incrementAndGet();
            }
        }, new IntentFilter(Actions.KEY_TRAFFIC.getKey()));
        // one sample each 1.5 s
        host.rotate();
        // The first 2 s let the re-created screen start and are not counted.
        host.run(2000);
        samples.set(0);
        host.run(6000);
        // At one sample each 1.5 s, 6 s give 4; the bound of 5 allows one extra, while a sampler
        // left by the old screen beside the new one would give about 8.
        assertTrue(samples.get() + " samples in 6 s", samples.get() <= 5);

        StandInSteps.exit(host);
        // 2 s let pending samples drain; the following 3 s must then produce none.
        host.run(2000);
        samples.set(0);
        host.run(3000);
        assertEquals(0, samples.get());
    }

    private static boolean loadingShown(FragmentActivity screen) {
        // True when the screen's support fragment manager holds a visible Dialog2Loading.
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Dialog2Loading && f.isVisible());
    }

    @Test
    public void theLoadingShowsOnTheScreenInFrontWhileAnotherScreenStillHasItAndHidesThere() {
        StandInSteps.loggedIn(host, server, user, "password1");
        BaseActivity main = (BaseActivity) host.top();
        main.showLoading();
        // pump runs the pending main-thread work, so the dialog fragment is added before the
        // check.
        host.pump();
        assertTrue(loadingShown(main));

        host.click("main_view_normal_info");
        BaseActivity info = (BaseActivity) host.top();
        assertTrue(info instanceof UserInfoActivity);
        info.showLoading();
        host.pump();
        assertTrue(loadingShown(info));
        info.hindLoading();
        host.pump();
        assertFalse(loadingShown(info));
        // Back returns to the main screen, whose loading from the start must be gone too, although
        // only the info screen called hindLoading.
        host.back();
        assertFalse(loadingShown(main));
    }

    @Test
    public void theHeartbeatBringsAPlanGrantedAtTheServerAndLogsOutAfterAPasswordChange() {
        // A keepalive of 2 makes the app send heartbeats often enough for the plan and the
        // password change to arrive within the waits.
        server.setKeepalive(2);
        StandInSteps.loggedIn(host, server, user, "password1");
        server.grantPlan(user, 1, 30);
        // the app sends no heartbeat in the first 10 s after a login
        assertTrue(host.await(() -> UserInfo.getInstance().getVipType() == 1, 45000));
        host.click("main_view_normal_info");
        assertTrue(host.top() instanceof UserInfoActivity);
        // The expected text is the expired-plan string followed by the server plan's end,
        // formatted with the same pattern in the default time zone.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.account(user).plans.get(0).end));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.resource_info_package_ordinary_expired) + end,
                text("info_view_normal_time"));

        // The next heartbeat still carries the old password; the test expects the app to drop to
        // LoginActivity within 10 s and clear its login.
        server.account(user).pass = "changed elsewhere";
        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 10000));
        assertFalse(UserInfo.getInstance().isLoginUser());
    }
}
