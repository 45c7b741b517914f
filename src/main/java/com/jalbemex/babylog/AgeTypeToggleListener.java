package com.jalbemex.babylog;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * Cycles how the age is shown (ageType) through 0, 1, 2, then back to 0, and saves it.
 */
class AgeTypeToggleListener implements View.OnClickListener {
    final ActivityMain activity;

    AgeTypeToggleListener(ActivityMain activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.settings.ageType++;

        if (activity.settings.ageType > 2) {
            activity.settings.ageType = 0;
        }
        // Persist before refreshing the titles so both reflect the same mode.
        activity.settings.saveAgeType(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));

        activity.updateTitles(); //update UI
    }
}
