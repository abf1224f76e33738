/*
 * Walks one logged-in user to the change-password screen and submits three times in order. The
 * first new password breaks the app's password rule, the second attempt has two differing new
 * passwords, and the last pair is valid. The first two attempts are checked by their toast text
 * and by the server still holding the old password. The last must reach the server and end the
 * login.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.R;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void changingThePasswordLogsOut() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        host.click("main_view_normal_info");
        host.click("info_view_binding");
        host.click("safe_view_changer_password");
        host.type("change_pass_view_old_password", "password1");
        // "pass12" is refused by the app's password rule, whose message is
        // R.string.toast_user_pass_rule, before anything is sent.
        host.type("change_pass_view_new_password", "pass12");
        host.type("change_pass_view_new_password2", "pass12");
        host.click("change_pass_view_btn_commit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_user_pass_rule), ShadowToast.getTextOfLatestToast());
        // The old-password field keeps "password1" from before; only the two new fields are
        // retyped.
        host.type("change_pass_view_new_password", "password2");
        host.type("change_pass_view_new_password2", "password3");
        host.click("change_pass_view_btn_commit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_user_new_password_inconformity),
                ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server, so it still holds the first password.
        assertEquals("password1", server.account(user).pass);

        // Only the confirmation field changes, making the pair match "password2".
        host.type("change_pass_view_new_password2", "password2");
        host.click("change_pass_view_btn_commit");

        // Polls until the server holds the new password and UserInfo reports no logged-in user.
        assertTrue(host.await(() -> "password2".equals(server.account(user).pass) && !UserInfo.getInstance().isLoginUser(), 12000));
        assertFalse(host.top() instanceof ChangePasswordActivity);
        assertEquals("password2", server.account(user).pass);
    }
}
