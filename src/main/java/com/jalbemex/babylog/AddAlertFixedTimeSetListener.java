/*
 * Time picker callback for a fixed-time alert. Today's date takes the picked hour and minute, is
 * shown in the owner's time view, and is stored as the alert time.
 */
package com.jalbemex.babylog;

import com.jalbemex.lnl.tools.ActivityUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Date;

class AddAlertFixedTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ActivityAddAlert owner;

    AddAlertFixedTimeSetListener(ActivityAddAlert activityAddAlert) {
        owner = activityAddAlert;
    }


    @Override
    public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
        Date d = new Date();
        // The seconds and milliseconds stay those of now. The picker's second argument is not
        // used.
        d.setHours(hour);
        d.setMinutes(minute);
        ActivityUtils.setFormattedDate(owner.timeView, d, owner.timePattern);
        // fixedTime and alert.value are kept equal.
        owner.fixedTime = d.getTime();
        owner.alert.value = owner.fixedTime;
    }
}
