package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registeringMakesTheAccountAndReturnsToLoginWithTheName() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        StandInSteps.loginScreen(host);
        host.click("login_view_register");
        String user = StandInSteps.newName();
        host.type("register_view_username", user);
        host.type("register_view_password", "password1");
        host.type("register_view_password_two", "password1");
        host.click("register_view_btn_commit");

        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 12000));
        assertEquals("password1", server.account(user).pass);
        assertEquals(user, ((TextView) host.find("login_view_username", 0)).getText().toString());
    }
}
