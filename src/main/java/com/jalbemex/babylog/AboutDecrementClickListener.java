package com.jalbemex.babylog;

import android.content.Context;
import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * The about screen button that passes -1 to the store helper.
 */
class AboutDecrementClickListener implements View.OnClickListener {
    final ActivityAbout activity;

    AboutDecrementClickListener(ActivityAbout activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ActivityUtils.openStore((Context) activity, -1);
    }
}
