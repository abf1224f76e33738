/*
 * Resets a password through the forgot screen. An account is given a phone on the server, and the
 * code the server records for that phone is typed with a new password. The test then logs in with
 * the new password, so the change is shown to work for a real sign-in and not only in the server's
 * record.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    @Test
    public void aPhoneCodeSetsANewPassword() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        // The phone is set directly on the server's account so the forgot flow has a number to
        // match.
        server.addAccount(user, "password1").phone = "13800000002";
        StandInSteps.loginScreen(host);
        host.click("login_view_forgot");
        host.type("forgot_view_edit_phone", "13800000002");
        host.click("forgot_view_get_phone_code");
        // lastCode stays null until the app has asked for a code, so it is polled before being
        // typed.
        assertTrue(host.await(() -> server.lastCode("13800000002") != null, 12000));
        host.type("forgot_view_phone_code", server.lastCode("13800000002"));
        host.type("forgot_view_phone_password", "password9");
        host.click("forgot_view_btn_commit");

        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 12000));
        assertEquals("password9", server.account(user).pass);

        host.type("login_view_username", user);
        host.type("login_view_password", "password9");
        host.click("login_view_btn_commit");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && user.equals(UserInfo.getInstance().getUsername())
                && UserInfo.getInstance().isLoginUser(), 12000));
    }
}
