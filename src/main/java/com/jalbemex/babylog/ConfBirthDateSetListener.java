package com.jalbemex.babylog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Sets the date of birth and also sets the due date to that same day.
 */
class ConfBirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ActivityConf owner;

    ConfBirthDateSetListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        owner.dobYear = year;
        // Month is zero-based, as the date picker gives it.
        owner.dobMonth = monthOfYear;
        owner.dobDay = dayOfMonth;
        owner.showDob();
        owner.expYear = year;
        owner.expMonth = monthOfYear;
        owner.expDay = dayOfMonth;
        owner.showDueDate();
    }
}
