/*
 * Dialog handler that stores a sleep running past midnight as one entry, the choice beside
 * SleepSplitSaveListener's split, and then returns through saveAndReturn on the activity.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

class SleepSingleSaveListener implements DialogInterface.OnClickListener {

    final ActivitySleep sleep;
    final long totalDuration;
    final EventDbAdapter helper;
    final String note;

    SleepSingleSaveListener(ActivitySleep sleep, long totalDuration, EventDbAdapter helper, String note) {

        this.sleep = sleep;
        this.totalDuration = totalDuration;
        this.helper = helper;
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventStore.addSleep(helper, sleep.settings.currentBaby, sleep.date.getTime(),
                note, totalDuration, sleep.settings);

        sleep.saveAndReturn();
    }
}
