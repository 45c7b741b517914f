package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * The about screen button that opens the store page of the app at index 1.
 */
class AboutOtherAppClickListener implements View.OnClickListener {
    final ActivityAbout activity;

    AboutOtherAppClickListener(ActivityAbout activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Index 1 of the app list; the developer button passes -1 for the developer page.
        ActivityUtils.openStore(activity, 1);
    }
}
