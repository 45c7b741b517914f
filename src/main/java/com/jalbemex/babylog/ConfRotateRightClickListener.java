package com.jalbemex.babylog;

import android.view.View;

/**
 * Turns the saved baby photo a quarter to the right, clockwise.
 */
class ConfRotateRightClickListener implements View.OnClickListener {
    final ActivityConf owner;

    ConfRotateRightClickListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        owner.rotatePhoto(true);
    }
}
