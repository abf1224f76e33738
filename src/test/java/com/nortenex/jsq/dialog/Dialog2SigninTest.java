/*
 * Drives the daily check-in dialog through AppHost against the shared StandInServer. A new user
 * logs in, opens the info screen and the check-in dialog, and commits. The server's
 * Backend.Account is then read directly to confirm the check-in. The plan end held in UserInfo and
 * shown on screen is compared with the server's value. Views are found by id name, and waits use
 * host.await with a timeout in milliseconds.
 */
package com.nortenex.jsq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.Backend;
import com.nortenex.jsq.standin.StandInServer;
import com.nortenex.jsq.ui.StandInSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Locale;

/**
 * The daily check-in from the user info screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Dialog2SigninTest {

    @Test
    public void checkInOnceADayExtendsThePlanShownOnTheInfoScreen() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        // Gives the user a plan, whose end is recorded so the check-in can be shown to have moved
        // it later.
        server.grantPlan(user, 1, 30);
        long before = server.account(user).plans.get(0).end;
        host.click("main_view_normal_info");

        host.click("info_view_sign_in");
        // The dialog appears only after its data arrives, so the wait allows up to 12 s.
        assertTrue(host.await(() -> host.find("dialog_sign_in_commit", 0) != null, 12000));
        // the whole week fits in the dialog on a 320 dp screen, today included
        RecyclerView week = (RecyclerView) host.find("dialog_sign_in_recycler", 0);
        assertTrue(host.await(() -> week.getChildCount() == 7, 2000));
        // The seventh row's right edge must lie within the list's width, so no day is cut off.
        assertTrue(week.getChildAt(6).getRight() <= week.getWidth());
        String offer = ((TextView) host.find("dialog_sign_in_content", 0)).getText().toString();
        // The offer text itself is the failure message.
        assertTrue(offer, offer.matches("Check in today for (normal|premium) time: \\d+ minutes"));
        host.click("dialog_sign_in_commit");
        Backend.Account account = server.account(user);
        // Passes only once the server lists today's date among the check-ins and the signin_dot
        // view has gone.
        assertTrue(host.await(() -> account.checkIns.contains(LocalDate.now().toString())
                && host.find("signin_dot", 0) == null, 12000));
        assertTrue(account.plans.get(0).end > before);
        String end = UserInfo.getInstance().getPlan().get(0).getEnd_time();
        // The app's end_time string must equal the server's end value formatted as yyyy-MM-dd
        // HH:mm:ss in the US locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(account.plans.get(0).end), end);
        assertTrue(((TextView) host.find("info_view_normal_time", 0)).getText().toString().endsWith(end));

        // Today is done: the dialog comes back with the button switched off.
        host.click("info_view_sign_in");
        assertTrue(host.await(() -> host.find("dialog_sign_in_commit", 0) != null, 12000));
        // The second opening on the same day leaves the commit button unclickable.
        assertTrue(!host.find("dialog_sign_in_commit", 0).isClickable());
    }

    @Test
    public void theCheckInDialogStillChecksInAfterTheScreenTurns() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        host.click("main_view_normal_info");
        host.click("info_view_sign_in");
        assertTrue(host.await(() -> host.find("dialog_sign_in_commit", 0) != null, 12000));

        host.rotate();
        assertTrue(host.await(() -> host.find("dialog_sign_in_commit", 0) != null, 3000));
        host.click("dialog_sign_in_commit");
        assertTrue(host.await(() -> server.account(user).checkIns.contains(LocalDate.now().toString()), 12000));
    }
}
