package com.nortenex.jsq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.CustomerConfig;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.PacketManager.DBPacket;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.R;
import com.nortenex.jsq.handler.MyBlockingQueue;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.ResourceManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.variable.LoginViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final String TAG = "LoginActivity";
    private final MyBlockingQueue<DBPacket> outbox = new MyBlockingQueue<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field queue = DBConnectionControlorEx.class.getDeclaredField("m_Outbox");
        queue.setAccessible(true);
        queue.set(DBConnectionControlorEx.getInstance(), outbox);
        // MainService starts the request timer before any request goes out.
        Field timers = TimeoutControlor.class.getDeclaredField("m_Requests");
        timers.setAccessible(true);
        if (timers.get(TimeoutControlor.getInstance()) == null) {
            TimeoutControlor.getInstance().start();
        }
    }

    /** The installed version is compared part by part as numbers, not as text. */
    @Test
    public void onlyANewerServerApkAsksForAnUpdate() {
        assertEquals("5.1.16", Utils.getAppVersionName(app));
        String[][] cases = {{"5.1.16", "false"}, {"5.1.9", "false"}, {"5.1", "false"},
                {"5.1.17", "true"}, {"5.10", "true"}, {"6", "true"}};
        for (String[] c : cases) {
            List<UserInfo.Version> versions = GsonUtil.getInstance().json2List(
                    "[{\"name\":\"apk\",\"version\":\"" + c[0] + "\",\"type\":\"0\"}]",
                    new TypeToken<List<UserInfo.Version>>() {
                    }.getType());
            UserInfo.getInstance().setVersion(versions);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), ResourceManager.checkApkVersion());
        }
    }

    /** Malformed user names, e-mails and phone numbers never leave the login screen. */
    @Test
    public void onlyWellFormedLoginInputIsSent() {
        LoginViewModel model = new LoginViewModel(app);
        model.loginByUser(TAG, "alice", "password1");
        model.loginByUser(TAG, "alice_2024", "password1");
        model.loginByEmail(TAG, "alice@localhost", "password1");
        assertFalse(model.getPhoneCaptcha(TAG, "13812ab5678"));
        assertFalse(model.getPhoneCaptcha(TAG, "12345"));
        assertEquals(0, outbox.size());

        model.loginByUser(TAG, "alice2024", "password1");
        assertEquals("alice2024", outbox.pop().getParams().get("user"));
        model.loginByEmail(TAG, "alice@mail.example", "password1");
        assertEquals("alice@mail.example", outbox.pop().getParams().get("user"));
        assertTrue(model.getPhoneCaptcha(TAG, "13812345678"));
        assertEquals("13812345678", outbox.pop().getParams().get("phone"));
    }

    /** The bundled node list and customer config open with the app's own key, as at start-up. */
    @Test
    public void bundledDataDecryptsToTheLocalNodeAndTheConfig() {
        List<Nodes> nodes = Nodes.stringToListObject(AppControl.DecryptStr(Utils.getNodeList(app)));
        assertEquals(1, nodes.size());
        Nodes.NodeBean node = nodes.get(0).getList().get(0);
        assertTrue(node.isSameNode("127.0.0.1", 12682));
        assertEquals("0", node.getType());

        CustomerConfig.stringToObject(AppControl.DecryptStr(app.getString(R.string.resource_customer_config)));
        assertEquals(2, CustomerConfig.getInstance().getType());
        assertEquals(1, CustomerConfig.getInstance().getSub_type());
    }
}
