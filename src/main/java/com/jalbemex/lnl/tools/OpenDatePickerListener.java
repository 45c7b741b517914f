/*
 * A click handler whose picker has the baby's birth date as its lower bound when the settings
 * record one, and no lower bound otherwise; the picked date goes to the supplied listener.
 */
package com.jalbemex.lnl.tools;

import android.app.DatePickerDialog;
import android.view.View;

import com.jalbemex.babylog.ActivityMain;

import java.util.Date;

// launches the date picker at the given date.
final class OpenDatePickerListener implements View.OnClickListener {
    final ActivityMain activity;
    final DatePickerDialog.OnDateSetListener listener;
    final Date date;

    OpenDatePickerListener(ActivityMain activity, DatePickerDialog.OnDateSetListener listener,
                           Date date) {
        this.activity = activity;
        this.listener = listener;
        this.date = date;
    }

    public void onClick(View view) {
        // Only the year needs shifting from Date's 1900-based count; months are zero-based in
        // both.
        BoundedDatePickerDialog datePicker =
                new BoundedDatePickerDialog(activity, listener, 1900 + date.getYear(),
                        date.getMonth(), date.getDate());
        if (activity.settings.hasBabyBlob) {
            datePicker.setMinDate(activity.settings.babyBirthDate.getTime());
        } else {
            // -1 switches the lower bound off; the upper bound is still set to today.
            datePicker.setMinDate(-1L);
        }

        datePicker.show();
    }
}
