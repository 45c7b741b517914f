/*
 * Dialog handler that stores one sleep as two entries and then returns through saveAndReturn on
 * the activity. The first entry starts at the activity's date and is given endTime as its value. The
 * second starts at date plus endTime plus one and is given totalDuration minus endTime.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

class SleepSplitSaveListener implements DialogInterface.OnClickListener {

    final ActivitySleep sleep;
    final long totalDuration;
    final EventDbAdapter helper;
    final String note;

    SleepSplitSaveListener(ActivitySleep sleep, long totalDuration, EventDbAdapter helper, String note) {

        this.sleep = sleep;
        this.totalDuration = totalDuration;
        this.helper = helper;
        this.note = note;
    }


    public void onClick(DialogInterface dialog, int which) {
        // endTime is whatever ActivityUtils.millisToEndOfDay returns for the date's timestamp, and both
        // stored values depend on it.
        long endTime = ActivityUtils.millisToEndOfDay(sleep.date.getTime());
        long durationRemainder = totalDuration - endTime;

        EventStore.addSleep(helper, sleep.settings.currentBaby, sleep.date.getTime(),
                note, endTime, sleep.settings);

        // The + 1 places the second entry's start just past the first one's span, so the two
        // records never share a start time.
        EventStore.addSleep(helper, sleep.settings.currentBaby, sleep.date.getTime() + endTime + 1,
                note, durationRemainder, sleep.settings);

        sleep.saveAndReturn();
    }
}
