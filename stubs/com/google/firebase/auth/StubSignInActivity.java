package com.google.firebase.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for the FirebaseUI sign-in screen (opened by AuthUI's sign-in intent): shows nothing,
 * signs in one local user and returns RESULT_OK at once. The uid is derived from the optional
 * EXTRA_EMAIL, else fixed local values are used.
 */
public class StubSignInActivity extends Activity {
    public static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = getIntent().getStringExtra(EXTRA_EMAIL);
        FirebaseAuth.getInstance().currentUser = TextUtils.isEmpty(email)
                ? new FirebaseUser("local-user", "local@localhost")
                : new FirebaseUser("local-" + Integer.toHexString(email.trim().toLowerCase(Locale.ROOT).hashCode()), email);
        setResult(RESULT_OK);
        finish();
    }
}
