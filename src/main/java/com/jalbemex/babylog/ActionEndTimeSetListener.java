package com.jalbemex.babylog;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

class ActionEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ActivityAction activity;
    ActionEndTimeSetListener(ActivityAction act) { activity = act; }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int m, int s) {
        // Ignored after the picker was cancelled, so a cancelled pick never changes the end time.
        if(activity.pickerCancelled) return;
        activity.setBaseTime(hourOfDay, m, s, activity.endState, activity.endChronometer);
        // Remembers that the end time was the last one set.
        activity.actionIndex = 1;
    }
}
