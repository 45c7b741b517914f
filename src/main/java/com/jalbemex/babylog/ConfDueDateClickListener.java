package com.jalbemex.babylog;

import android.view.View;

/**
 * Opens the due date picker (dialog 1 of the profile screen).
 */
class ConfDueDateClickListener implements View.OnClickListener {
    final ActivityConf owner;

    ConfDueDateClickListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        owner.showDialog(1);
    }
}
