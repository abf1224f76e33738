/*
 * Android reports real per-uid traffic; here only Process.myUid() gets counts, from
 * StandInServer's toApp and fromApp.
 */
package com.nortenex.jsq.standin;

import android.net.TrafficStats;
import android.os.Process;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The host's per-uid traffic counts (registered in src/test/resources/robolectric.properties):
 * Robolectric has none (-1). For the app's own uid they are the bytes its sockets carried to and
 * from the stand-in server, as the stand-in counted them; other uids stay unsupported.
 */
@Implements(TrafficStats.class)
public class UidTrafficShadow extends ShadowTrafficStats {

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uid == Process.myUid() ? StandInServer.toApp.get() : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return uid == Process.myUid() ? StandInServer.fromApp.get() : TrafficStats.UNSUPPORTED;
    }
}
