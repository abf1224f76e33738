package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app from its launcher against the stand-in server, as the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

    @Test
    public void firstStartAsksConsentShowsTheIntroThenTheMainScreen() throws Exception {
        // Only the call matters; its result is not used.
        StandInServer.shared();
        AppHost host = new AppHost();
        host.launch(OpenActivity.class);
        assertTrue(host.await(() -> host.find("dialog_msg_view_two_btn_right", 0) != null, 3000));
        // The right button of the two-button dialog gives consent, after which PRIVACY is stored
        // as true.
        host.click("dialog_msg_view_two_btn_right");
        assertTrue(host.await(() -> host.top() instanceof AppIntroActivity, 3000));
        assertTrue(LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.PRIVACY));

        // Skipping the intro must lead to the main screen with its node name view.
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
        // The device name stored locally must be among the devices the server lists online for the
        // visitor's user name.
        assertTrue(server.account(UserInfo.getInstance().getUsername()).onlineDevices().contains(device));
    }

    @Test
    public void aNoticePostedAtTheServerShowsAfterLoginAndNotAfterItsEndTime() throws Exception {
        StandInServer server = StandInServer.shared();
        long now = System.currentTimeMillis();
        // Valid from an hour ago (3600000 ms) to an hour ahead, so it must show.
        String current = server.postNotice("Maintenance", "Nodes restart at 02:00", null, now - 3600000, now + 3600000, 3, 1);
        // Ended an hour ago, two hours after it began, so it must never show.
        String ended = server.postNotice("Last week", "This notice has ended", null, now - 7200000, now - 3600000, 3, 1);
        try {
            AppHost host = new AppHost();
            StandInSteps.visitor(host);
            assertTrue(host.await(() -> host.find("\"Nodes restart at 02:00\"", 0) != null, 10000));
            assertEquals("Maintenance", ((TextView) host.find("dialog_notice_title", 0)).getText().toString());
            host.click("dialog_notice_yes");
            host.run(2000);
            // After the current notice is closed and 2 s pass, no notice title remains, so the
            // ended notice did not follow it.
            assertNull(host.find("dialog_notice_title", 0));
        } finally {
            server.withdrawNotice(current);
            server.withdrawNotice(ended);
        }
    }

    @Test
    public void theAdvertisementPublishedAsAdConfigShowsOnTheNextStartsSkipOpensTheMainScreenAndATapIsReported() throws Exception {
        StandInServer server = StandInServer.shared();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The advertisement runs from a day before now to a day after (86400000 ms each), and its
        // redirect address is what the click log is checked for below.
        String info = "{\"days\":\"3\",\"start_time\":\"" + time.format(new Date(now - 86400000)) + "\",\"end_time\":\""
                + time.format(new Date(now + 86400000)) + "\",\"ad_show_time\":30,\"ad_skip_time\":0,\"image_url\":\"\","
                + "\"redirect_url\":\"http://127.0.0.1:12680/\"}";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // A zip with a single entry named ad.png, whose bytes come from the base64 constant.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ad.png"));
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        }
        server.publishFile("ad_config", "1.0.1", info, zip.toByteArray());
        try {
            AppHost host = new AppHost();
            StandInSteps.visitor(host);
            // The visitor start downloads the published file; the wait ends once AdvertisementInfo
            // has an instance.
            assertTrue(host.await(() -> UserInfo.AdvertisementInfo.getInstance() != null, 10000));
            StandInSteps.exit(host);

            host.launch(OpenActivity.class);
            // The second start must show the advertisement with its skip control, and skip must
            // open the main screen.
            assertTrue(host.await(() -> host.find("ad_skip", 0) != null, 12000));
            host.click("ad_skip");
            assertTrue(host.await(() -> host.top() instanceof MainActivity, 3000));
            StandInSteps.exit(host);

            // A tap on the advertisement reports the click with its address.
            host.launch(OpenActivity.class);
            assertTrue(host.await(() -> host.find("ad_image", 0) != null, 12000));
            host.click("ad_image");
            // The third start's tap on the image must leave a user_ad_click_log entry containing
            // the redirect address in the server's logs.
            assertTrue(host.await(() -> server.logs().stream().anyMatch(
                    l -> l.startsWith("user_ad_click_log") && l.contains("http://127.0.0.1:12680/")), 12000));
            StandInSteps.exit(host);
        } finally {
            server.withdrawFile("ad_config");
        }
    }
}
