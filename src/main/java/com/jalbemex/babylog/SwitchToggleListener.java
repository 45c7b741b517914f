package com.jalbemex.babylog;

import android.view.View;

/**
 * Switches the profile between girl and boy.
 */
class SwitchToggleListener implements View.OnClickListener {
    final ActivityConf owner;

    SwitchToggleListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        owner.female = !owner.female;
        owner.updateGender();
    }
}
