package com.jalbemex.babylog;

import android.content.Context;
import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * The about screen button that passes +1 to the store helper.
 */
class AboutIncrementClickListener implements View.OnClickListener {
    final ActivityAbout activity;

    AboutIncrementClickListener(ActivityAbout activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The second argument, 1, is what distinguishes this from the decrement listener, which
        // passes -1.
        ActivityUtils.openStore((Context) activity, 1);
    }
}
