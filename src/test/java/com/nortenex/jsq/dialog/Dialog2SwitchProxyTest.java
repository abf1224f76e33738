package com.nortenex.jsq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.CacheStruct.AppListRecord;
import com.nortenex.jsq.R;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.ProxyMode;
import com.nortenex.jsq.ui.ProxySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class Dialog2SwitchProxyTest {

    public static class HostActivity extends AppCompatActivity implements Dialog2SwitchProxy.SwitchProxyListener {
        ProxyMode switched;

        @Override
        public void onProxySwitch(ProxyMode mode) {
            switched = mode;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalDataManager.getInstance().init();
        for (String name : new String[]{"com.example.mail", "com.example.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(name, new ColorDrawable(Color.BLUE));
        }
    }

    @Test
    public void appsPickedInTheSettingsAreWhatPerAppModeSwitchesTo() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Dialog2SwitchProxy dialog = new Dialog2SwitchProxy(host);
        dialog.show(host.getSupportFragmentManager(), "proxy");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();

        // Per-app mode with no app picked: refused, nothing switched or stored.
        view.findViewById(R.id.dialog_switch_proxy_chose).performClick();
        view.findViewById(R.id.dialog_switch_proxy_chose_yes).performClick();
        assertNull(host.switched);

        view.findViewById(R.id.dialog_switch_proxy_chose_setting).performClick();
        Intent settings = shadowOf(host).getNextStartedActivity();
        ProxySettingActivity activity = Robolectric.buildActivity(ProxySettingActivity.class, settings).setup().get();
        View progress = activity.findViewById(R.id.activity_chose_app_proxy_progress);
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView chosen = activity.findViewById(R.id.activity_chose_app_proxy_chose_list);
        RecyclerView others = activity.findViewById(R.id.activity_chose_app_proxy_no_chose_list);
        assertEquals(0, chosen.getAdapter().getItemCount());
        assertEquals(2, others.getAdapter().getItemCount());
        clickRow(others, "mail");
        assertEquals(1, chosen.getAdapter().getItemCount());
        assertEquals("com.example.mail", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PROXY_APPS));
        activity.finish();

        view.findViewById(R.id.dialog_switch_proxy_chose_yes).performClick();
        assertEquals(ProxyMode.APPS, host.switched);
        assertEquals(ProxyMode.APPS, ProxyMode.getDefaultMode(host));
        assertEquals(1, AppListRecord.getInstance().getRecordByPackageName("com.example.mail"));
        assertEquals(0, AppListRecord.getInstance().getRecordByPackageName("com.example.maps"));
    }

    private static void clickRow(RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.item_proxy_list_name)).getText())) {
                row.performClick();
                return;
            }
        }
        fail("no row " + name);
    }
}
