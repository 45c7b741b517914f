package com.jalbemex.babylog;

import android.view.View;

class ActionSecondaryClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionSecondaryClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Opens the date picker.
        activity.showDatePicker();
    }
}
