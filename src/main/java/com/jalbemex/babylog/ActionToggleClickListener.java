/*
 * Flips the 12/24-hour flag held on the action screen's settings, rebuilds the time pattern from
 * it, and redraws the date and time labels in the new format.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class ActionToggleClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionToggleClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Only the in-memory flag changes here; no preference is written.
        activity.settings.use24Hours = !activity.settings.use24Hours;
        activity.timePattern = ActivityUtils.getTimePattern(activity.settings.use24Hours);
        ActivityUtils.setDateTexts(activity.timeView, activity.dateView, activity.date, activity.timePattern);
    }
}
