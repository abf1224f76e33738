package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp. Firebase's services (crash reports sent to Google) cannot be
 * reached from here, so this keeps only what the app calls: initializeApp marks the default app
 * as started for FirebaseCrashlytics.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
