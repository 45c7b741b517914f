package com.jalbemex.babylog;

import android.view.View;

class ActionDateClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionDateClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Opens the date picker.
        activity.showDatePicker();
    }
}
