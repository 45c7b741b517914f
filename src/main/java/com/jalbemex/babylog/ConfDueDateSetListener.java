/*
 * Date picker callback for the due date. The picked day is compared with the stored date of birth.
 * A day more than 120 days away is replaced by birth plus 120 days, and then both dates are
 * redrawn.
 */
package com.jalbemex.babylog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jalbemex.lnl.tools.ActivityUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Sets the due date but keeps it within 120 days after the date of birth.
 */
class ConfDueDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ActivityConf owner;

    ConfDueDateSetListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Both calendars keep the current time of day, so only their dates differ.
        Calendar newDate = new GregorianCalendar();
        newDate.set(year, monthOfYear, dayOfMonth);
        Calendar child = new GregorianCalendar();
        child.set(owner.dobYear, owner.dobMonth, owner.dobDay);

        // Keep the chosen date within 120 days of the date of birth
        if (ActivityUtils.diffInDays(newDate.getTimeInMillis(), child.getTimeInMillis()) > 120L) {
            // Example: birth on 1 March and a pick in August gives more than 120 days, so the due
            // date becomes 29 June, birth plus 120 days.
            child.add(Calendar.DATE, 120);
            owner.expYear = child.get(Calendar.YEAR);
            owner.expMonth = child.get(Calendar.MONTH);
            owner.expDay = child.get(Calendar.DAY_OF_MONTH);
        } else {
            owner.expYear = year;
            owner.expMonth = monthOfYear;
            owner.expDay = dayOfMonth;
        }
        owner.showDueDate();
        owner.showDob();
    }
}
