package com.jalbemex.lnl.tools;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Date;

/**
 * Same behaviour as DateTextSetListener: updates the shared Date in place and refreshes the text.
 */
final class EndDateTextSetListener implements DatePickerDialog.OnDateSetListener {
    final Date date;
    final TextView dateView;

    EndDateTextSetListener(Date date, TextView dateView) {
        this.date = date;
        this.dateView = dateView;
    }

    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Year is stored as an offset from 1900; month is already zero-based on both sides. The
        // day goes to 1 first, so an old day 31 cannot roll a shorter month over into the next.
        date.setDate(1);
        date.setYear(year - 1900);
        date.setMonth(month);
        date.setDate(day);

        ActivityUtils.setDateText(dateView, date);
    }
}
