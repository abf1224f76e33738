/*
 * Publishes an APK on the shared StandInServer and checks that the update flow from the about
 * screen downloads it to the file ResourceManager names, byte for byte.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.pojo.ResourceManager;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Assigned in downloadsWhole, so withdraw can remove the publication for later tests on the
     * shared server.
     */
    private StandInServer server;

    @After
    public void withdraw() {
        server.withdrawFile("apk");
    }

    @Test
    public void aNewerVersionIsDownloadedWhole() throws Exception {
        // 100000 bytes is two 40 KiB pieces (81920) plus a partial piece of 18080.
        downloadsWhole(new byte[100000]);
    }

    @Test
    public void aVersionOfWholeDownloadPiecesIsDownloadedWhole() throws Exception {
        // two pieces of 40 KiB, the size the download asks for at a time
        downloadsWhole(new byte[2 * 40 * 1024]);
    }

    private void downloadsWhole(byte[] apk) throws Exception {
        server = StandInServer.shared();
        // Seed 1 gives the same random bytes every run, so a misplaced or repeated piece changes
        // the comparison.
        new Random(1).nextBytes(apk);
        server.publishFile("apk", "9.9.9", "Faster connects", apk);
        AppHost host = new AppHost();
        StandInSteps.loggedIn(host, server, StandInSteps.newName(), "password1");
        host.click("main_view_normal_info");
        host.click("info_view_about");
        host.click("about_view_update");
        assertTrue(host.await(() -> host.find("dialog_update_view_two_commit", 0) != null, 3000));
        host.click("dialog_update_view_two_commit");

        File file = ResourceManager.getAPKFile("9.9.9");
        // Waits up to 10 s for the file to exist, then compares its bytes with the published ones.
        assertTrue(host.await(file::exists, 10000));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
