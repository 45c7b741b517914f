/*
 * Flips sleepPlay (timer or wake-up time entry), writes it to the default shared preferences straight
 * away so the change outlasts the activity, and then calls showSleepMode on the activity.
 */
package com.jalbemex.babylog;

import android.preference.PreferenceManager;
import android.view.View;

class SleepModeToggleListener implements View.OnClickListener {
    final ActivitySleep activity;

    SleepModeToggleListener(ActivitySleep activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.settings.sleepPlay = !activity.settings.sleepPlay;
        activity.settings.saveSleepPlay(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));

        activity.showSleepMode();
    }
}
