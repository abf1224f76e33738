/*
 * Runs each login path from the login screen, which @Before reaches. The paths are visitor login
 * by device, password login after a wrong password, login by a code sent to a phone, and login
 * while the account already has devices online. Input refused locally is also tried. Success is
 * judged by loggedInAs and by the server's set of online devices, which is compared with the
 * device name the app stored locally.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.R;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.Backend;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The login screen against the stand-in server: device, password and phone-code logins, the
 * device limit, and the checks made before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private final AppHost host = new AppHost();

    @Before
    public void toLoginScreen() throws Exception {
        server = StandInServer.shared();
        StandInSteps.loginScreen(host);
    }

    /**
     * The name the app saved for this device; the server's online set is compared with it.
     */
    private static String device() {
        return LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME);
    }

    /**
     * All three must hold, so a MainActivity shown for some other user, or before login completes,
     * does not count.
     */
    private boolean loggedInAs(String user) {
        return host.top() instanceof MainActivity && UserInfo.getInstance().isLoginUser()
                && user.equals(UserInfo.getInstance().getUsername());
    }

    @Test
    public void deviceLoginSignsThisDeviceIntoAVisitorAccount() {
        host.click("login_view_btn_login_visitor");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && UserInfo.getInstance().isLoginUser(), 12000));
        Backend.Account account = server.account(UserInfo.getInstance().getUsername());
        // The account made for this device has type "0" on the server.
        assertEquals("0", account.type);
        // Exactly this device is online, no other.
        assertEquals(Collections.singleton(device()), account.onlineDevices());
    }

    @Test
    public void passwordLoginSignsIn() {
        String user = StandInSteps.newName();
        server.addAccount(user, "password1");
        host.type("login_view_username", user);
        host.type("login_view_password", "password2");
        host.click("login_view_btn_commit");
        // The server answers the wrong password with this toast, so the test waits for it instead
        // of checking at once.
        assertTrue(host.await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 12000));

        host.type("login_view_password", "password1");
        host.click("login_view_btn_commit");
        assertTrue(host.await(() -> loggedInAs(user), 12000));
        // A successful login adds this device and nothing else.
        assertEquals(Collections.singleton(device()), server.account(user).onlineDevices());
    }

    @Test
    public void phoneLoginUsesTheCodeTheServerSent() {
        String user = StandInSteps.newName();
        server.addAccount(user, "password1").phone = "13800000001";
        host.click("login_view_switch_number");
        host.type("login_view_number", "13800000001");
        host.click("login_view_number_get_code");
        // The app asks for the code asynchronously, so the server's record is polled before the
        // code is typed.
        assertTrue(host.await(() -> server.lastCode("13800000001") != null, 12000));
        host.type("login_view_number_code", server.lastCode("13800000001"));
        host.click("login_view_btn_commit");
        assertTrue(host.await(() -> loggedInAs(user), 12000));
    }

    @Test
    public void atTheDeviceLimitTheUserPutsOtherDevicesOffline() {
        String user = StandInSteps.newName();
        server.addAccount(user, "password1");
        // With two devices already online, the login below stops at a device dialog instead of
        // reaching MainActivity.
        server.addOnlineDevice(user, "tablet", "Tablet");
        server.addOnlineDevice(user, "laptop", "Laptop");
        host.type("login_view_username", user);
        host.type("login_view_password", "password1");
        host.click("login_view_btn_commit");
        assertTrue(host.await(() -> host.find("dialog_login_commit", 0) != null, 12000));
        // While the dialog is open nothing has changed on the server; this device is not yet
        // online.
        assertEquals(new HashSet<>(Arrays.asList("tablet", "laptop")), server.account(user).onlineDevices());

        // Selecting all and committing must put both other devices offline, leaving only this one.
        host.click("dialog_login_select_all");
        host.click("dialog_login_commit");
        assertTrue(host.await(() -> loggedInAs(user), 12000));
        assertEquals(Collections.singleton(device()), server.account(user).onlineDevices());
    }

    @Test
    public void emptyFieldsAndShortPasswordsAreRefusedBeforeSending() {
        host.type("login_view_username", "");
        host.type("login_view_password", "");
        host.click("login_view_btn_commit");
        // Empty fields draw the input-user toast at once, with no wait, so they are refused on the
        // device.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_user_input_user), ShadowToast.getTextOfLatestToast());

        String user = StandInSteps.newName();
        server.addAccount(user, "password1");
        host.type("login_view_username", user);
        // "pass1" is refused by the password rule locally.
        host.type("login_view_password", "pass1");
        host.click("login_view_btn_commit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_user_pass_rule), ShadowToast.getTextOfLatestToast());
        // Gives any request time to happen; the account must still have no device online, showing
        // nothing was sent.
        host.run(1000);
        assertTrue(host.top() instanceof LoginActivity);
        assertNotNull(server.account(user));
        assertTrue(server.account(user).onlineDevices().isEmpty());
    }
}
