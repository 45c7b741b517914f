package com.jalbemex.babylog;

import android.view.View;

/**
 * Turns the saved baby photo a quarter to the left, counter-clockwise.
 */
class ConfRotateLeftClickListener implements View.OnClickListener {
    final ActivityConf owner;

    ConfRotateLeftClickListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        owner.rotatePhoto(false);
    }
}
