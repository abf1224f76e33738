/*
 * Covers how UserInfo turns plans into node access and what of a login survives a process restart.
 * restart reopens LocalDataManager and clears UserInfo's static instance by reflection, so
 * getInstance must rebuild it from the store. login parses a login reply with Gson, passes it to
 * initUser, and stores the login mode, the login flag and the user record as LoginHandler does.
 * RUNNING ends long after and ENDED long before any run, so neither depends on the clock.
 */
package com.nortenex.jsq.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.network.LocalDataManager.CacheKey;
import com.nortenex.jsq.pojo2.ReadJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private static final String RUNNING = "2099-01-01 00:00:00";
    private static final String ENDED = "2000-01-01 00:00:00";

    @Before
    public void setUp() throws Exception {
        restart();
    }

    /** What a new process sees: the store reopened and no user object in memory. */
    private static void restart() throws Exception {
        LocalDataManager.getInstance().init();
        // The field is looked up by the name "instance"; a rename makes this throw
        // NoSuchFieldException.
        Field instance = UserInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs in with a login reply the way LoginHandler does. */
    private static void login(String plans) {
        // The plans text is spliced in unquoted, so callers pass a JSON array.
        UserInfo user = GsonUtil.getInstance().json2Bean("{\"ret\":\"0\",\"user_id\":\"7\",\"user_type\":\"1\","
                + "\"username\":\"alice2024\",\"pass\":\"p\",\"connectdata\":\"cd\",\"plan\":" + plans + "}", UserInfo.class);
        UserInfo.getInstance().initUser(user);
        LocalDataManager.getInstance().setData(CacheKey.LOGIN_MODE, AppControl.LoginMode.LOGIN_USER.ordinal());
        LocalDataManager.getInstance().setData(CacheKey.IS_LOGIN, true);
        // Stores both the object and its Gson JSON form under USER_INFO.
        LocalDataManager.getInstance().setData(CacheKey.USER_INFO, UserInfo.getInstance(),
                GsonUtil.getInstance().toJson(UserInfo.getInstance()));
    }

    @Test
    public void onlyRunningPlansOpenNodesAndFreeNodesNeedNone() {
        // With no plans, type 0 nodes open and type 1 ones do not.
        login("[]");
        UserInfo user = UserInfo.getInstance();
        assertTrue(user.checkNodePermissions(0));
        assertTrue(user.canAccess(0));
        assertFalse(user.checkNodePermissions(1));
        assertFalse(user.checkPlanTime());
        assertFalse(user.canAccess(1));

        // An ended premium plan and an unreadable end time give nothing; the running normal plan
        // opens type 1 only.
        login("[{\"type\":2,\"end_time\":\"" + ENDED + "\"},{\"type\":2,\"end_time\":\"soon\"},"
                + "{\"type\":1,\"end_time\":\"" + RUNNING + "\"}]");
        // Only the type 1 plan is running, so vipType is 1. The ended plan and the "soon" end time
        // grant nothing.
        user = UserInfo.getInstance();
        assertEquals(1, user.getVipType());
        assertTrue(user.checkPlanTime());
        assertTrue(user.canAccess(1));
        assertFalse(user.checkNodePermissions(2));
        assertFalse(user.canAccess(2));

        // A premium plan won by check-in replaces the ended one.
        user.addPlan(new ReadJson.PlanBean(2, RUNNING));
        // addPlan appends, so the list grows from 3 entries in the reply to 3 after the two
        // dropped ones are ignored, keeping the ended premium plan alongside the new one.
        assertEquals(3, user.getPlan().size());
        assertTrue(user.canAccess(2));

        // A heartbeat without plans keeps them; one with an ended plan list takes them away.
        user.setPlanByUserOnline(null, "");
        // A null list leaves the plans as they were.
        assertTrue(user.canAccess(2));
        List<ReadJson.PlanBean> ended = GsonUtil.getInstance().json2List(
                "[{\"type\":2,\"end_time\":\"" + ENDED + "\"}]", new TypeToken<List<ReadJson.PlanBean>>() {
                }.getType());
        // A non-null list replaces the plans and also updates connectdata.
        user.setPlanByUserOnline(ended, "cd2");
        assertFalse(user.canAccess(2));
        assertFalse(user.canAccess(1));
        assertEquals("cd2", user.getConnectdata());
    }

    @Test
    public void aStoredLoginSurvivesARestartButTheSessionDoesNot() throws Exception {
        LocalDataManager store = LocalDataManager.getInstance();
        // A freshly opened store reports first launch as true and animation status as 6.
        assertTrue(store.getBoolean(CacheKey.FIRST_TIME_LAUNCH));
        assertEquals(6, store.getInt(CacheKey.NORMAL_ANIMATION_STATUS));
        store.setData(CacheKey.FIRST_TIME_LAUNCH, false);
        store.setData(CacheKey.NORMAL_ANIMATION_STATUS, 1);
        login("[{\"type\":1,\"end_time\":\"" + RUNNING + "\"}]");
        assertTrue(store.getBoolean(CacheKey.IS_LOGIN));

        // Since LOGIN_MODE says logged in, getInstance rebuilds the user from the stored
        // USER_INFO.
        restart();
        UserInfo user = UserInfo.getInstance();
        assertEquals("alice2024", user.getUsername());
        assertEquals("cd", user.getConnectdata());
        assertTrue(user.isLoginUser());
        assertTrue(user.canAccess(1));
        // First launch stays false across the restart.
        assertFalse(store.getBoolean(CacheKey.FIRST_TIME_LAUNCH));
        // a new process has not logged in yet and has no connect animation running
        assertFalse(store.getBoolean(CacheKey.IS_LOGIN));
        assertEquals(6, store.getInt(CacheKey.NORMAL_ANIMATION_STATUS));

        // Logging out resets the mode, which ends the login for the next start too.
        store.setData(CacheKey.LOGIN_MODE, AppControl.LoginMode.NO_LOGIN.ordinal());
        // With LOGIN_MODE set to NO_LOGIN, the rebuilt user is not a login user.
        restart();
        assertFalse(UserInfo.getInstance().isLoginUser());
    }
}
