/*
 * Toggles the sleep timer on each click: a running timer is stopped and a stopped one is resumed
 * through ActivityUtils, which receives the chronometer, play button, timer box and timer state.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class TimerToggleListener implements View.OnClickListener {
    final ActivitySleep activity;

    TimerToggleListener(ActivitySleep activity) {
        this.activity = activity;
    }


    public void onClick(View view) {
        if (activity.timer.running) {
            // The helper's return value becomes the new running flag, so the flag matches whatever
            // the helper actually did.
            activity.timer.running = ActivityUtils.stopTimer(activity.chronometer, activity.playButton,
                    activity.findViewById(R.id.timerBox), activity.timer);
        } else {
            activity.timer.running = ActivityUtils.resumeTimer(activity.chronometer, activity.playButton,
                    activity.findViewById(R.id.timerBox), activity.timer);
        }
    }
}
