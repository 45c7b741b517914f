package com.jalbemex.babylog;

import android.view.View;

class ActionSecondaryClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionSecondaryClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Runs the activity's secondary action.
        activity.secondaryAction();
    }
}
