/*
 * On a click, hands q.a a SleepTimeSetListener together with the hour and minute of the sleep's
 * current end time and the use24Hour setting, then shows the result on the activity's fragment
 * manager under tag "4".
 */
package com.jalbemex.babylog;

import android.view.View;

import com.wdullaer.materialdatetimepicker.time.q;

import java.util.Date;

class SleepTimeClickListener implements View.OnClickListener {
    final ActivitySleep sleep;

    SleepTimeClickListener(ActivitySleep sleep) {
        this.sleep = sleep;
    }

    public void onClick(View v) {
        Date dt = new Date(sleep.endTime);
        q tpd = q.a(new SleepTimeSetListener(this),
                dt.getHours(), dt.getMinutes(), sleep.settings.use24Hour);

        tpd.a(true);

        tpd.show(sleep.getFragmentManager(), "4");
    }
}
