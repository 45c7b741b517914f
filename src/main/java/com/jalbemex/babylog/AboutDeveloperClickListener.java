package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * The about screen button that opens the developer page in the store.
 */
class AboutDeveloperClickListener implements View.OnClickListener {
    final ActivityAbout activity;

    AboutDeveloperClickListener(ActivityAbout activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ActivityUtils.openStore(activity, -1);
    }
}
