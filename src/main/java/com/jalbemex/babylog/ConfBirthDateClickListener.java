package com.jalbemex.babylog;

import android.view.View;

/**
 * Opens the date of birth picker (dialog 0 of the profile screen).
 */
class ConfBirthDateClickListener implements View.OnClickListener {
    final ActivityConf owner;

    ConfBirthDateClickListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        owner.showDialog(0);
    }
}
