package com.jalbemex.babylog;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

class ActionStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ActivityAction activity;
    ActionStartTimeSetListener(ActivityAction act) { activity = act; }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int m, int s) {
        // Ignored after the picker was cancelled, so a cancelled pick never changes the start
        // time.
        if(activity.pickerCancelled) return;
        activity.setBaseTime(hourOfDay, m, s, activity.startState, activity.startChronometer);
        // Remembers that the start time was the last one set.
        activity.actionIndex = 0;
    }
}
