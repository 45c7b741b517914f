package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.StubSignInActivity;

/** Stand-in for FirebaseUI 1.x AuthUI: its sign-in intent opens the local StubSignInActivity. */
public class AuthUI {
    private final FirebaseApp app;

    private AuthUI(FirebaseApp app) { this.app = app; }

    public static AuthUI getInstance(FirebaseApp app) { return new AuthUI(app); }

    public Task<Void> signOut(Activity activity) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() { return new SignInIntentBuilder(); }

    public class SignInIntentBuilder {
        /** The stand-in signs in with a local user whatever providers are named. */
        public SignInIntentBuilder setProviders(String... providers) { return this; }

        /** The stand-in screen shows nothing, so the theme is not used. */
        public SignInIntentBuilder setTheme(int theme) { return this; }

        public Intent build() { return new Intent(app.getApplicationContext(), StubSignInActivity.class); }
    }
}
