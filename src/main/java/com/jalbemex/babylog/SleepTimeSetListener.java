/*
 * Takes the hour and minute given to onTimeSet and writes them into the sleep's end time, keeping its
 * date, then redraws the end-time label using the activity's timeFormat.
 */
package com.jalbemex.babylog;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SleepTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SleepTimeClickListener parent;

    SleepTimeSetListener(SleepTimeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Calendar cl = Calendar.getInstance();

        // Starting from the existing end time keeps its day, seconds and milliseconds, and only
        // hour and minute change; the second argument is not used, so 07:15 set on an end time of
        // 23:40:12 gives 07:15:12 on that same day.
        cl.setTimeInMillis(parent.sleep.endTime);
        cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cl.set(Calendar.MINUTE, minute);

        parent.sleep.endTime = cl.getTimeInMillis();

        parent.sleep.endTimeView.setText(new SimpleDateFormat(parent.sleep.timeFormat).format(parent.sleep.endTime));
    }
}
