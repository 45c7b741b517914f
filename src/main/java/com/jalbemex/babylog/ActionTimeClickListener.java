package com.jalbemex.babylog;

import android.view.View;

class ActionTimeClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionTimeClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Opens the time picker.
        activity.showTimePicker();
    }
}
