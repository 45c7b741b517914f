/*
 * Resets to signed out per FirebaseApp, unlike Firebase, which keeps sign-in across restarts.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

/** Stand-in for Firebase Authentication: holds the one local user signed in by StubSignInActivity. */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseApp app;
    FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) { this.app = app; }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public void signOut() { currentUser = null; }
}
