package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Opens this app's store page (store index 0) so the user can rate it.
 */
class AboutRateListener implements View.OnClickListener {
    final ActivityAbout activity;

    AboutRateListener(ActivityAbout activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ActivityUtils.openStore(activity, 0);
    }
}
