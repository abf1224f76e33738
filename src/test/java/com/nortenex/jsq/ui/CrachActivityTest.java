/*
 * Checks the crash path end to end. A worker thread throws, the crash screen must carry that
 * exception's stack trace, and its restart button must bring MainActivity back. A replacement
 * SecurityManager is installed around these steps, so the library's process exits throw
 * SecurityException instead of stopping the JVM. The previous manager is restored in finally.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * A crash on one of the app's threads, after the app has started, opens the crash screen, whose
 * restart opens the main screen. The crash library ends the process after each of these steps; the
 * test's JVM refuses that exit so that it lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrachActivityTest {

    @Test
    @SuppressWarnings("removal")
    public void anUncaughtExceptionOpensTheCrashScreenAndRestartOpensTheMainScreen() throws Exception {
        StandInServer.shared();
        AppHost host = new AppHost();
        StandInSteps.mainScreen(host);
        // Kept so finally can restore it; later tests in the same JVM would otherwise run under
        // the refusing manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test's JVM stays");
            }

            // Grants every other permission, so only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("crash on an app thread");
            }, "app worker");
            worker.start();
            // join ensures the exception has been thrown and passed to the uncaught-exception
            // handler before the crash screen is awaited.
            worker.join();
            assertTrue(host.await(() -> host.top() instanceof CrachActivity, 3000));
            assertTrue(CustomActivityOnCrash.getStackTraceFromIntent(host.top().getIntent()).contains("crash on an app thread"));

            // The click may throw: the refused exit comes back wrapped twice, and only a
            // SecurityException at the bottom is accepted.
            try {
                host.click("crach_btn_restart");
            } catch (IllegalStateException exit) {
                // the library's restart ends the process once MainActivity is asked for
                assertTrue(exit.getCause().getCause() instanceof SecurityException);
            }
            assertTrue(host.await(() -> host.top() instanceof MainActivity, 3000));
        } finally {
            System.setSecurityManager(before);
        }
    }
}
