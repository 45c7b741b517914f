package com.jalbemex.babylog;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Start-up work posted by onCreate to run after the first layout: titles, action buttons, the
 * day header with its buttons, and the ads.
 */
class DelayedStarter implements Runnable {
    final ActivityMain activity;

    DelayedStarter(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The baby shown now; a baby picked later in the baby list restarts the screen.
        activity.shownBaby = activity.settings.currentBaby;

        activity.updateTitles();
        activity.refreshTaskButtons();

        View.OnClickListener navListener = new PageChangeListener(activity);
        activity.findViewById(R.id.ibtnPrev).setOnClickListener(navListener);
        activity.findViewById(R.id.ibtnNext).setOnClickListener(navListener);
        activity.findViewById(R.id.dayTitle).setOnClickListener((CalendarDateListener) activity.caldroidListener);

        activity.showDay(activity.mPager.getCurrentItem());

        if (!activity.settings.noAds) {
            activity.adBanner.loadAd(new AdRequest.Builder().build());

            activity.mInterstitialAd = new InterstitialAd(activity);
            activity.mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            activity.loadAd();
        } else {
            // Drops the banner and the space kept for it.
            activity.onScreenOff();
        }
    }
}
