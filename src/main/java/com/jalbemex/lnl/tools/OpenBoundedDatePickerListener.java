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
    final Date maxDate;

    OpenBoundedDatePickerListener(ActivityMain activity, DatePickerDialog.OnDateSetListener listener,
                           Date date, Date maxDate) {
        this.activity = activity;
        this.listener = listener;
        this.date = date;
        this.maxDate = maxDate;
    }

    public void onClick(View view) {
        BoundedDatePickerDialog datePicker =
                new BoundedDatePickerDialog(activity, listener, 1900 + date.getYear(),
                        date.getMonth(), date.getDate());
        // maxDate is passed as the lower bound here; setMinDate also sets the upper bound to
        // today.
        datePicker.setMinDate(maxDate.getTime());
        datePicker.show();
    }
}
