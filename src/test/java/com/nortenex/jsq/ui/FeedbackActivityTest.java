/*
 * Sends one feedback with an image, end to end. A logged-in user opens the feedback title list and
 * picks the first title. The user then attaches a PNG written to the app's cache directory,
 * through a pick that AppHost intercepts, and commits text and a contact address. The server's
 * stored feedbacks are searched for this text, and its title, contact, image count and image are
 * compared with what was entered.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;

import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.Backend;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Posting feedback with a picked image against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void feedbackWithAnImageReachesTheServerWhole() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        host.click("main_view_normal_info");
        host.click("info_view_feedback");
        assertTrue(host.top() instanceof FeedbackSelectActivity);
        // The title buttons carry ids the screen makes up, so the first one is found by its place.
        host.run(600);
        ((ViewGroup) ((ViewGroup) host.find("feedback_select_layout", 0)).getChildAt(0)).getChildAt(0).performClick();
        // Lets the tap's screen change finish before the top screen is checked.
        host.run(600);
        assertTrue(host.top() instanceof FeedbackActivity);

        // Written to the cache directory so the file Uri handed back by the pick points at real
        // bytes the app can read.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(image.toPath(), PNG);
        host.click("feedback_view_add_images");
        // The add-images tap must have started a pick for AppHost to answer.
        assertNotNull(host.pendingPick());
        // RESULT_OK with a file Uri is what the screen receives as the chosen image.
        host.answerPick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        host.type("feedback_content", "too short");
        // The screen answers "too short" by leaving the commit button unclickable.
        assertFalse(host.find("feedback_commit", 0).isClickable());
        // Carries the user name so this run's feedback can be told apart from others on the shared
        // server.
        String text = "The connection drops for " + user;
        host.type("feedback_content", text);
        host.type("feedback_email", user + "@example.com");
        host.click("feedback_commit");

        assertTrue(host.await(() -> host.top() instanceof UserInfoActivity, 12000));
        Backend.Feedback sent = null;
        // The shared server may hold feedback from other tests, so the match is by exact text; the
        // last match wins.
        for (Backend.Feedback f : server.feedbacks()) if (text.equals(f.description)) sent = f;
        assertNotNull(sent);
        // "Connection" is the title of the first button, the one tapped above by its place.
        assertEquals("Connection", sent.title);
        assertEquals(user + "@example.com", sent.contact);
        assertEquals(1, sent.imageCount);
        assertEquals(1, sent.images.size());
        // The server kept the image only if its bytes matched the sha256 sent; it is the picked picture.
        Bitmap stored = BitmapFactory.decodeByteArray(sent.images.get(0), 0, sent.images.get(0).length);
        // decodeByteArray gives null for bytes it cannot read, so these calls also fail if the
        // stored bytes are not an image.
        assertEquals(1, stored.getWidth());
        assertEquals(1, stored.getHeight());
    }
}
