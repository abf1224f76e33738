/*
 * Binds a new account to another account's invite code. The inviter exists only on the server. The
 * new user types its code and confirms twice. The server must record the code as the user's parent
 * and count one share for the inviter.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.Backend;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    @Test
    public void aNewAccountBindsTheCodeOfTheAccountThatInvitedIt() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        Backend.Account inviter = server.addAccount(StandInSteps.newName(), "password1");
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        host.click("main_view_normal_info");
        host.click("info_view_invite_code");
        host.type("et_invitation_code", inviter.invite);
        host.click("btn_confirm");
        // The second confirm is on a dialog that the first tap opens.
        host.click("btn_dialog_confirm");

        assertTrue(host.await(() -> inviter.invite.equals(server.account(user).parent), 12000));
        assertEquals(1, inviter.shared);
        // The code field must disappear after the binding, so the screen stops offering another
        // code.
        assertTrue(host.await(() -> host.find("et_invitation_code", 0) == null, 12000));
    }
}
