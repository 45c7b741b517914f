/*
 * Profile toggle that flips owner.female on each tap; updateGender then brings the screen in line
 * with the new value.
 */
package com.jalbemex.babylog;

import android.view.View;

/**
 * Switches the profile between girl and boy.
 */
class GenderToggleListener implements View.OnClickListener {
    final ActivityConf owner;

    GenderToggleListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        owner.female = !owner.female;
        owner.updateGender();
    }
}
