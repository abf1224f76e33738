package com.nortenex.jsq.ui;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.VpnControl.VpnControlorV1;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Steps the screen tests share: the main screen of an app that was started before (consent given,
 * intro seen), and a login with a password through the login screen.
 */
public final class StandInSteps {
    private static final AtomicInteger names = new AtomicInteger();

    private StandInSteps() {
    }

    /** A user name no earlier test of this run has used. */
    public static String newName() {
        return "user" + (100000 + names.incrementAndGet());
    }

    public static void mainScreen(AppHost host) {
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.PRIVACY, true);
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.FIRST_TIME_LAUNCH, false);
        host.launch(OpenActivity.class);
        assertTrue(host.await(() -> host.top() instanceof MainActivity, 3000));
    }

    /** The main screen once the first start has logged the device in as a visitor by itself. */
    public static void visitor(AppHost host) {
        mainScreen(host);
        LocalDataManager store = LocalDataManager.getInstance();
        assertTrue(host.await(() -> store.getBoolean(LocalDataManager.CacheKey.IS_LOGIN)
                && store.getInt(LocalDataManager.CacheKey.LOGIN_MODE) == AppControl.LoginMode.LOGIN_VISITOR.ordinal(), 15000));
    }

    public static void loginScreen(AppHost host) {
        visitor(host);
        host.click("main_view_normal_info");
        host.click("info_view_logout");
        host.pump();
        assertTrue(host.top() instanceof LoginActivity);
    }

    /** Registers user at the server and logs in as that user through the login screen. */
    public static void loggedIn(AppHost host, StandInServer server, String user, String pass) {
        server.addAccount(user, pass);
        loginScreen(host);
        host.type("login_view_username", user);
        host.type("login_view_password", pass);
        host.click("login_view_btn_commit");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && user.equals(UserInfo.getInstance().getUsername())
                && UserInfo.getInstance().isLoginUser(), 15000));
    }

    /** The user leaves the app: back twice on the main screen closes every screen. */
    public static void exit(AppHost host) {
        for (int i = 0; i < 2; i++) {
            host.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.pump();
        }
        assertTrue(host.await(() -> host.top() == null, 2000));
    }

    /** Stops the VPN a test leaves connected, so that the next test of the run starts without one. */
    public static void disconnected(AppHost host) {
        if (!VpnControlorV1.getInstance().isStop()) VpnControlorV1.getInstance().stop();
        assertTrue(host.await(() -> VpnControlorV1.getInstance().isStop(), 12000));
    }
}
