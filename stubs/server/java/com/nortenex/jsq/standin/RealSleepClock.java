package com.nortenex.jsq.standin;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * For the launcher and the tests (registered in src/test/resources/robolectric.properties):
 * SystemClock.sleep waits for real, as on a device. Robolectric's clock would instead jump ahead
 * by the time asked, so the app's threads that pace themselves with it (the connect animation
 * sleeps 1 ms a frame) spin, flood the main looper and run the clock far ahead of real time; the
 * clock now moves only as AppHost runs the main looper in step with real time.
 */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt cuts the sleep short here, with the interrupt flag set again; Android's
            // SystemClock.sleep sleeps the full time and only then restores the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    @Resetter
    public static void reset() {
        ShadowPausedSystemClock.reset();
    }
}
