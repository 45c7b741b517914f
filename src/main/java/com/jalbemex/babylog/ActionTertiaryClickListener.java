package com.jalbemex.babylog;

import android.view.View;

class ActionTertiaryClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionTertiaryClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Opens the time picker.
        activity.showTimePicker();
    }
}
