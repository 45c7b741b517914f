/*
 * Applies a picked hour and minute to the action screen's shared date, clamps any result later
 * than now back to the current moment, and redraws the date and time labels.
 */
package com.jalbemex.babylog;

import android.widget.TextView;
import android.widget.Toast;

import com.jalbemex.lnl.tools.ActivityUtils;
import com.wdullaer.materialdatetimepicker.time.Timepoint;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Date;

class ActionTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ActivityAction activity;
    final TextView dateView;
    final TextView timeView;
    ActionTimeSetListener(ActivityAction act, TextView d, TextView t) {
        activity = act;
        dateView = d;
        timeView = t;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int m, int s) {
        // The seconds argument is not applied, and the day chosen earlier stays as it is.
        activity.date.setHours(hourOfDay);
        activity.date.setMinutes(m);
        // A future result is replaced by now, the picker's initial selection is reset to now's
        // hour and minute, and a short toast is shown; e.g. picking 18:00 today at 15:30 leaves
        // 15:30.
        if(activity.date.after(new Date())) {
            activity.date = new Date();
            view.setInitialSelection(new Timepoint(activity.date.getHours(), activity.date.getMinutes()));
            Toast.makeText(activity, R.string.not_allowed_future, Toast.LENGTH_SHORT).show();
        }
        ActivityUtils.setDateTexts(timeView, dateView, activity.date, activity.timePattern);
    }
}
