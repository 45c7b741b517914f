package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

/** Stand-in for the App Invites API handle given to GoogleApiClient. */
public class AppInvite {
    private AppInvite() { }

    public static final Api<?> API = new Api<Void>();
}
