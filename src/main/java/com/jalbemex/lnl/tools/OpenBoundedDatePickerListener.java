/*
 * A click handler that limits the picker from below by a fixed minimum date and passes the picked
 * date to the supplied listener.
 */
package com.jalbemex.lnl.tools;

import android.app.DatePickerDialog;
import android.view.View;

import com.jalbemex.babylog.ActivityMain;

import java.util.Date;

// launches the date picker at the given date.
final class OpenBoundedDatePickerListener implements View.OnClickListener {
    final ActivityMain activity;
    final DatePickerDialog.OnDateSetListener listener;
    final Date date;
    final Date minDate;

    OpenBoundedDatePickerListener(ActivityMain activity, DatePickerDialog.OnDateSetListener listener,
                           Date date, Date minDate) {
        this.activity = activity;
        this.listener = listener;
        this.date = date;
        this.minDate = minDate;
    }

    public void onClick(View view) {
        // Date counts years from 1900 and months from 0, like DatePicker months, so only the year
        // is shifted.
        BoundedDatePickerDialog datePicker =
                new BoundedDatePickerDialog(activity, listener, 1900 + date.getYear(),
                        date.getMonth(), date.getDate());
        // setMinDate also sets the upper bound to today.
        datePicker.setMinDate(minDate.getTime());
        datePicker.show();
    }
}
