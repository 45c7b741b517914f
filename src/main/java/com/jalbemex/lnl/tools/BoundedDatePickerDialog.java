/*
 * A date picker that keeps the shown date between a lower and an upper bound, pulling the picker
 * back to the nearest bound whenever it moves past one. Bounds are kept as a full year, a
 * zero-based month and a day of month, the same form that DatePicker reports.
 */
package com.jalbemex.lnl.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Date;

public class BoundedDatePickerDialog extends DatePickerDialog {
    private int minYear;
    private int minMonth;
    private int minDay;
    private int maxYear;
    private int maxMonth;
    private int maxDay;

    public BoundedDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    // also resets the upper bound to today
    public void setMinDate(long time) {
        // Today's date always becomes the upper bound here. A time of -1 sets minYear to -1, which
        // no picker year is below, so the lower bound is effectively off.
        Date maxDate = new Date();
        maxYear = maxDate.getYear()+1900;
        maxMonth = maxDate.getMonth();
        maxDay = maxDate.getDate();

        if (time == -1) {
            minYear = -1;
        } else {
            Date minDate = new Date(time);
            minYear = minDate.getYear() + 1900;
            minMonth = minDate.getMonth();
            minDay = minDate.getDate();
        }
    }

    public void setMaxDate(long time) {

        // Only -1 has an effect: it lifts the upper bound entirely. Call it after setMinDate,
        // because setMinDate sets the maximum to today again.
        if (time == -1) {
            maxYear = Integer.MAX_VALUE;
        }
    }



    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The upper bound is checked first. If today is the maximum and the user scrolls to a
        // later month, init resets the picker to today and keeps this dialog as its change
        // listener.
        if (year > maxYear || year == maxYear && month > maxMonth || year == maxYear && month == maxMonth && day > maxDay) {
            view.init(maxYear, maxMonth, maxDay, this);
        } else if (year < minYear || year == minYear && month < minMonth || year == minYear && month == minMonth && day <minDay) {
            view.init(minYear, minMonth, minDay, this);
        } else {
            super.onDateChanged(view, year, month, day);
        }
    }
}
