package com.nortenex.jsq.ui;

import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CmdManagr.LoginHandler;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.NoticeRecord;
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

    /**
     * The tests of a run share one process, and the app keeps some state for its process: it
     * looks at the notices and files of a login reply only on the first login (LoginHandler),
     * replays stored notices once (NoticeRecord), and reads the account from storage once
     * (UserInfo). This puts them back as a new process starts them.
     */
    public static void newProcess() {
        try {
            java.lang.reflect.Field checked = LoginHandler.class.getDeclaredField("isCheck");
            checked.setAccessible(true);
            checked.setBoolean(null, false);
            java.lang.reflect.Field shown = NoticeRecord.class.getDeclaredField("bShow");
            shown.setAccessible(true);
            shown.setBoolean(null, false);
            java.lang.reflect.Field user = UserInfo.class.getDeclaredField("instance");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main screen as a visitor of an earlier start sees it: the app logs the device in by itself. */
    public static void returningVisitor(AppHost host) {
        newProcess();
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.LOGIN_VISITOR.ordinal());
        mainScreen(host);
    }

    public static void mainScreen(AppHost host) {
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.PRIVACY, true);
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.FIRST_TIME_LAUNCH, false);
        host.launch(OpenActivity.class);
        assertTrue(host.await(() -> host.top() instanceof MainActivity, 3000));
    }

    public static void loginScreen(AppHost host) {
        mainScreen(host);
        host.click("main_view_normal_info");
        host.click("info_view_go_login");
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
                && UserInfo.getInstance().isLoginUser(), 5000));
    }
}
