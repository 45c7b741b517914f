/*
 * On a click, hands TimePickerDialog.newInstance a SleepTimeSetListener together with the hour and minute of the sleep's
 * current end time and the use24Hours setting, then shows the result on the activity's fragment
 * manager under tag "4".
 */
package com.jalbemex.babylog;

import android.view.View;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Date;

class SleepTimeClickListener implements View.OnClickListener {
    final ActivitySleep sleep;

    SleepTimeClickListener(ActivitySleep sleep) {
        this.sleep = sleep;
    }

    public void onClick(View v) {
        Date dt = new Date(sleep.endTime);
        TimePickerDialog tpd = TimePickerDialog.newInstance(new SleepTimeSetListener(this),
                dt.getHours(), dt.getMinutes(), sleep.settings.use24Hours);

        tpd.dismissOnPause(true);

        tpd.show(sleep.getFragmentManager(), "4");
    }
}
