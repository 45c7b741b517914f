package com.jalbemex.babylog;

import android.view.View;

/**
 * Turns the saved baby photo a quarter to the left, counter-clockwise.
 */
class ClearListenerFalse implements View.OnClickListener {
    final ActivityConf owner;

    ClearListenerFalse(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        owner.savePhoto(false);
    }
}
