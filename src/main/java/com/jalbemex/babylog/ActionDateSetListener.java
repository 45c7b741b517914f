/*
 * Writes a picked calendar day into the action screen's shared date, leaving its hours and minutes
 * untouched, then redraws the date and time labels with the screen's current time pattern.
 */
package com.jalbemex.babylog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalbemex.lnl.tools.ActivityUtils;

class ActionDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ActivityAction activity;
    final TextView dateView;
    final TextView timeView;
    ActionDateSetListener(ActivityAction act, TextView d, TextView t) {
        activity = act;
        dateView = d;
        timeView = t;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int m, int d) {
        // java.util.Date counts years from 1900, so 2021 is stored as 121; the DatePicker month is
        // already zero-based, as Date.setMonth expects.
        activity.date.setYear(year - 1900);
        activity.date.setMonth(m);
        activity.date.setDate(d);
        ActivityUtils.setDateTexts(timeView, dateView, activity.date, activity.timePattern);
    }
}
