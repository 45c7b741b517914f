package com.jalbemex.lnl.tools;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Date;

/**
 * Writes the picked date into the shared Date in place, so whoever holds that same Date object
 * sees the new value.
 */
final class DateTextSetListener implements DatePickerDialog.OnDateSetListener {
    final Date date;
    final TextView dateView;

    DateTextSetListener(Date date, TextView dateView) {
        this.date = date;
        this.dateView = dateView;
    }

    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Date years count from 1900 and DatePicker months are zero-based like Date, so only the
        // year is shifted: 2024 is stored as 124. The day goes to 1 first, so an old day 31 cannot
        // roll a shorter month over into the next.
        date.setDate(1);
        date.setYear(year - 1900);
        date.setMonth(month);
        date.setDate(day);

        ActivityUtils.setDateText(dateView, date);
    }
}
