package com.jalbemex.babylog;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen without saving.
 */
class ActivityFinishListener implements View.OnClickListener {
    final Activity owner;

    ActivityFinishListener(Activity activity) {
        owner = activity;
    }


    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
