package com.nortenex.jsq.variable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.PacketManager.DBPacket;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.handler.MyBlockingQueue;
import com.nortenex.jsq.pojo2.MsgType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterViewModelTest {
    private static final String TAG = "RegisterActivity";
    private final MyBlockingQueue<DBPacket> outbox = new MyBlockingQueue<>();
    private RegisterViewModel model;

    /**
     * The DB connection's outbox stands in for the network: a request that leaves is queued there.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MainService starts the timeout clock that every request arms.
        Field requests = TimeoutControlor.class.getDeclaredField("m_Requests");
        requests.setAccessible(true);
        if (requests.get(TimeoutControlor.getInstance()) == null) {
            TimeoutControlor.getInstance().start();
        }
        Field queue = DBConnectionControlorEx.class.getDeclaredField("m_Outbox");
        queue.setAccessible(true);
        queue.set(DBConnectionControlorEx.getInstance(), outbox);
        model = new RegisterViewModel(app);
    }

    @Test
    public void registrationLeavesOnlyWithMatchingPasswords() {
        model.sendRegisterByUser(TAG, "alice2024", "secret123", "secret124");
        assertEquals(0, outbox.size());

        model.sendRegisterByUser(TAG, "alice2024", "secret123", "secret123");
        assertEquals(1, outbox.size());
        DBPacket packet = outbox.pop();
        assertEquals("user_register", packet.getCmd());
        assertEquals(MsgType.REGISTER_PASS, packet.getSubCmd());
        assertEquals(TAG, packet.getTag());
        assertTrue(packet.isScreen());
        Map<String, String> params = packet.getParams();
        assertEquals("alice2024", params.get("user"));
        assertEquals("secret123", params.get("pass"));
        assertEquals(String.valueOf(MsgType.REGISTER_PASS.getValue()), params.get("type"));
    }

    @Test
    public void codeIsAskedForOnlyForAValidPhone() {
        assertFalse(model.sendNeedCode(TAG, "alice2024", "secret123", "secret123", "123"));
        assertEquals(0, outbox.size());

        assertTrue(model.sendNeedCode(TAG, "alice2024", "secret123", "secret123", "13812345678"));
        DBPacket packet = outbox.pop();
        assertEquals(MsgType.REGISTER_GET_CODE, packet.getSubCmd());
        assertEquals("13812345678", packet.getParams().get("phone"));
    }
}
