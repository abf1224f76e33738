/*
 * Wraps one runtime-registered receiver that turns the three screen broadcasts into calls on a
 * single ScreenStateListener. begin stores the listener and registers the receiver with the
 * context given to the constructor.
 */
package com.nortenex.jsq.interfase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock (user present) while registered. Only changes after
 * begin are reported, not the state at that moment.
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    /**
     * Set by begin; until then broadcasts are ignored.
     */
    private ScreenStateListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Also skips intents with no action; actions outside the three cases fall through the
            // switch.
            if (listener == null || action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    listener.onScreenOn();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    listener.onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    listener.onUserPresent();
                    break;
            }
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    /**
     * Replaces the listener, then registers the receiver for all three actions.
     */
    public void begin(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }
}
