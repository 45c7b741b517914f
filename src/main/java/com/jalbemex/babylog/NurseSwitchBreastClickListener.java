/*
 * Drives the both-sides button of the nursing screen. When bothActive is false, each stopped timer
 * is resumed and the button shows pause. When it is true, the running timers are stopped, side
 * records which ones were running, and the button goes back to play. The results of the
 * ActivityUtils calls are stored straight into the running flags and into bothActive.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class NurseSwitchBreastClickListener implements View.OnClickListener {
    final ActivityNurse activity;

    NurseSwitchBreastClickListener(ActivityNurse activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bothActive) {
            // If both timers are running, both stop and side becomes 2; if only the left runs,
            // side becomes 0; if only the right runs, side becomes 1. If neither runs, side keeps
            // its old value.
            if (activity.leftTimer.running && activity.rightTimer.running) {
                activity.side = 2;//both
                activity.leftTimer.running = ActivityUtils.stopTimer(activity.leftChronometer, activity.leftButton,
                        activity.findViewById(R.id.leftBreast), activity.leftTimer);
                activity.rightTimer.running = ActivityUtils.stopTimer(activity.rightChronometer, activity.rightButton,
                        activity.findViewById(R.id.rightBreast), activity.rightTimer);
            } else {
                if (activity.leftTimer.running) {
                    activity.leftTimer.running = ActivityUtils.stopTimer(activity.leftChronometer, activity.leftButton,
                            activity.findViewById(R.id.leftBreast), activity.leftTimer);
                    activity.side = 0;
                } else {
                    if (activity.rightTimer.running) {
                        activity.rightTimer.running = ActivityUtils.stopTimer(activity.rightChronometer, activity.rightButton,
                                activity.findViewById(R.id.rightBreast), activity.rightTimer);
                        activity.side = 1;
                    }
                }
            }
            activity.bothActive = ActivityUtils.showPlayButton(activity.bothButton);
        } else {
            // Each timer is resumed only if it is stopped, so a timer that is already running is
            // not restarted.
            if (!activity.rightTimer.running) {
                activity.rightTimer.running = ActivityUtils.resumeTimer(activity.rightChronometer, activity.rightButton,
                        activity.findViewById(R.id.rightBreast), activity.rightTimer);
            }
            if (!activity.leftTimer.running) {
                activity.leftTimer.running = ActivityUtils.resumeTimer(activity.leftChronometer, activity.leftButton,
                        activity.findViewById(R.id.leftBreast), activity.leftTimer);
            }
            activity.bothActive = ActivityUtils.showPauseButton(activity.bothButton);
        }
    }
}
