/*
 * Follows per-app proxy mode from the switch-proxy dialog, through the app-picking settings
 * screen, to the VPN connection. HostActivity is an activity that records whatever mode the dialog
 * reports. The main looper is idled by hand after actions that post work. The second half logs in
 * on the AppHost, which has its own installed apps. It connects to a node and checks the allowed
 * and disallowed package lists of the tun it records.
 */
package com.nortenex.jsq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.AppListRecord;
import com.nortenex.jsq.R;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.ProxyMode;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;
import com.nortenex.jsq.ui.ProxySettingActivity;
import com.nortenex.jsq.ui.StandInSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class Dialog2SwitchProxyTest {

    /**
     * switched stays null until onProxySwitch runs, which is how a refused choice is told apart.
     */
    public static class HostActivity extends AppCompatActivity implements Dialog2SwitchProxy.SwitchProxyListener {
        ProxyMode switched;

        @Override
        public void onProxySwitch(ProxyMode mode) {
            switched = mode;
        }
    }

    /** The host device, with its other apps installed (AppHost.OTHER_APPS). */
    private final AppHost appHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Reopens the store before each test so the stored mode and picked apps start from what
        // init leaves.
        LocalDataManager.getInstance().init();
    }

    @Test
    public void appsPickedInTheSettingsAreWhatPerAppModeSwitchesTo() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Dialog2SwitchProxy dialog = new Dialog2SwitchProxy(host);
        dialog.show(host.getSupportFragmentManager(), "proxy");
        // Idling runs the fragment transaction started by show, so getView is no longer null.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();

        // Per-app mode with no app picked: refused, nothing switched or stored.
        view.findViewById(R.id.dialog_switch_proxy_chose).performClick();
        view.findViewById(R.id.dialog_switch_proxy_chose_yes).performClick();
        assertNull(host.switched);

        view.findViewById(R.id.dialog_switch_proxy_chose_setting).performClick();
        // The settings button starts ProxySettingActivity for a result. Its intent is taken from
        // the shadow and used to build that activity directly.
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        ProxySettingActivity activity = Robolectric.buildActivity(ProxySettingActivity.class, settings).setup().get();
        View progress = activity.findViewById(R.id.activity_chose_app_proxy_progress);
        // Polls up to 500 times, 10 ms apart (about 5 s), until the progress view is gone. The
        // looper is idled each time so posted results are delivered.
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView chosen = activity.findViewById(R.id.activity_chose_app_proxy_chose_list);
        RecyclerView others = activity.findViewById(R.id.activity_chose_app_proxy_no_chose_list);
        // Nothing is picked yet, so every one of AppHost.OTHER_APPS sits in the unpicked list.
        assertEquals(0, chosen.getAdapter().getItemCount());
        assertEquals(AppHost.OTHER_APPS.length, others.getAdapter().getItemCount());
        clickRow(others, "chat");
        assertEquals(1, chosen.getAdapter().getItemCount());
        // Picking a row stores its package under PROXY_APPS at once, before the activity closes.
        assertEquals("com.example.chat", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PROXY_APPS));
        activity.finish();

        // With an app now picked, the same confirm button that refused before switches to APPS.
        view.findViewById(R.id.dialog_switch_proxy_chose_yes).performClick();
        assertEquals(ProxyMode.APPS, host.switched);
        assertEquals(ProxyMode.APPS, ProxyMode.getDefaultMode(host));
        // The app record marks the picked package with 1 and an unpicked one with 0.
        assertEquals(1, AppListRecord.getInstance().getRecordByPackageName("com.example.chat"));
        assertEquals(0, AppListRecord.getInstance().getRecordByPackageName("com.example.bank"));
        host.finish();

        // Connecting in per-app mode lets only the chosen app through the VPN.
        StandInServer server = StandInServer.shared();
        StandInSteps.loggedIn(appHost, server, StandInSteps.newName(), "password1");
        appHost.click("main_view_normal_node");
        // Waits up to 10 s for the node entry to appear before clicking it.
        assertTrue(appHost.await(() -> appHost.find("\"US\"", 0) != null, 10000));
        appHost.click("\"US\"");
        appHost.click("main_view_normal_progress");
        // Waits up to 15 s for both a tun and AppControl reporting the VPN connected.
        assertTrue(appHost.await(() -> appHost.tun() != null && AppControl.getInstance().getVpnConnect(), 15000));
        assertEquals(Collections.singletonList("com.example.chat"), appHost.tun().allowed);
        assertEquals(Collections.emptyList(), appHost.tun().disallowed);
        StandInSteps.disconnected(appHost);
    }

    /**
     * Measuring and laying out the list makes the RecyclerView create its row views. Without this
     * getChildCount stays 0 and no row can be found. The 1000 by 2000 px area is enough for all
     * rows of the short app list.
     */
    private static void clickRow(RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the label's CharSequence directly, so it also works when the
            // text is not a plain String.
            if (name.contentEquals(((TextView) row.findViewById(R.id.item_proxy_list_name)).getText())) {
                row.performClick();
                return;
            }
        }
        fail("no row " + name);
    }
}
