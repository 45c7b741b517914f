package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the Firebase app handle: one per running Application. A new Application (a new
 * process, or a new test under Robolectric) gets a new handle, and with it a fresh database and
 * signed-out auth.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) { this.context = context; }

    public static synchronized FirebaseApp getInstance() {
        Context app = ActivityThread.currentApplication();
        if (instance == null || instance.context != app) instance = new FirebaseApp(app);
        return instance;
    }

    public Context getApplicationContext() { return context; }
}
