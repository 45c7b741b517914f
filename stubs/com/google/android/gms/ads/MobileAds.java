package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Mobile Ads SDK entry point: nothing to start, no ads are served. */
public class MobileAds {
    private MobileAds() { }

    public static void initialize(Context context) { }

    public static void initialize(Context context, String applicationId) { }

    public static void setAppMuted(boolean muted) { }
}
