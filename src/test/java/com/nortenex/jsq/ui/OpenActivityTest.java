package com.nortenex.jsq.ui;

import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app from its launcher against the stand-in server, as the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

    @Test
    public void firstStartAsksConsentShowsTheIntroThenTheMainScreen() throws Exception {
        StandInServer.shared();
        AppHost host = new AppHost();
        host.launch(OpenActivity.class);
        assertTrue(host.await(() -> host.find("dialog_msg_view_two_btn_right", 0) != null, 3000));
        host.click("dialog_msg_view_two_btn_right");
        assertTrue(host.await(() -> host.top() instanceof AppIntroActivity, 3000));
        assertTrue(LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.PRIVACY));

        host.click("skip");
        assertTrue(host.await(() -> host.top() instanceof MainActivity, 3000));
        assertTrue(host.find("main_view_normal_node_name", 0) != null);
    }

    @Test
    public void firstStartWithConsentLogsTheDeviceInAsAVisitorWithNoTap() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        StandInSteps.visitor(host);
        String device = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME);
        assertTrue(server.account(UserInfo.getInstance().getUsername()).onlineDevices().contains(device));
    }
}
