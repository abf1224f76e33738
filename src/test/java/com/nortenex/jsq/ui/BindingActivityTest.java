/*
 * Drives the binding flows of the account-and-security screen through AppHost against the shared
 * StandInServer. Each test starts from toAccountAndSecurity, which logs a new user in and walks to
 * SafeAndAccountActivity. The test then enters a number or address, waits for the server to record
 * the code it sent, and types that code back. It checks both the server's account record and the
 * value the screen shows.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding a phone number and an e-mail address from "Account and security".
 */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {
    /**
     * Assigned before every test; the tests read sent codes and account records from it.
     */
    private StandInServer server;
    private final AppHost host = new AppHost();
    /**
     * Taken once per test instance, and JUnit makes a new instance for each test method, so each
     * test logs in under its own name.
     */
    private final String user = StandInSteps.newName();

    @Before
    public void toAccountAndSecurity() throws Exception {
        server = StandInServer.shared();
        StandInSteps.loggedIn(host, server, user, "password1");
        host.click("main_view_normal_info");
        host.click("info_view_binding");
        // Fails early if the taps did not reach the screen both tests start from.
        assertTrue(host.top() instanceof SafeAndAccountActivity);
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() {
        host.click("safe_view_phone");
        host.click("binding_view_commit");
        host.type("binding_number_view_number", "13800000003");
        host.click("binding_view_number_next");
        // Both conditions must hold within 12000 ms because the code is read on the next line, and
        // a null there would be typed into the field.
        assertTrue(host.await(() -> host.top() instanceof ValidateNumberActivity && server.lastCode("13800000003") != null, 12000));
        host.type("validate_number_code", server.lastCode("13800000003"));

        // No commit tap follows the code: typing it alone must send the binding and return to the
        // previous screen.
        assertTrue(host.await(() -> host.top() instanceof SafeAndAccountActivity, 12000));
        assertEquals("13800000003", server.account(user).phone);
        assertEquals("13800000003", ((TextView) host.find("safe_tv_phone", 0)).getText().toString());
    }

    @Test
    public void anEmailIsBoundWithTheCodeSentToIt() {
        String mail = user + "@mail.example";
        host.click("safe_view_email");
        host.click("binding_view_commit");
        host.type("binding_view_email", mail);
        host.click("bind_email_view_get_email_code");
        // Unlike the phone flow, the e-mail flow stays on one screen, so only the server's code is
        // awaited before it is typed.
        assertTrue(host.await(() -> server.lastCode(mail) != null, 12000));
        host.type("binding_email_view_email_code", server.lastCode(mail));
        host.click("binding_email_view_commit");

        // The server record is polled together with the screen because the binding result arrives
        // asynchronously.
        assertTrue(host.await(() -> host.top() instanceof SafeAndAccountActivity && mail.equals(server.account(user).mail), 12000));
        assertEquals(mail, ((TextView) host.find("safe_tv_email", 0)).getText().toString());
    }
}
