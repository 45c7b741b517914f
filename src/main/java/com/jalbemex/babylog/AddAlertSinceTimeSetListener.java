/*
 * Time picker callback that puts the picked hour and minute on today's date for the owner. It then
 * redraws the owner's time view through the static setTimeText.
 */
package com.jalbemex.babylog;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Date;

/**
 * Sets the alert time from the picker, kept in sinceTime and alert.value.
 */
class AddAlertSinceTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ActivityAddAlert owner;

    AddAlertSinceTimeSetListener(ActivityAddAlert activityAddAlert) {
        owner = activityAddAlert;
    }


    @Override
    public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
        Date d = new Date();
        d.setHours(hour);
        d.setMinutes(minute);
        owner.sinceTime = d.getTime();
        owner.alert.value = owner.sinceTime;
        // The text is built from alert.value, so that value is set first.
        ActivityAddAlert.setTimeText(owner.timeView, owner.alert.value);
    }
}
