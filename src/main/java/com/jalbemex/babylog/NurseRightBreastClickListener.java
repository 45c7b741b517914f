/*
 * Toggles the right-side nursing timer. A running right timer is stopped and side becomes 1;
 * otherwise the left timer is stopped if it is running and the right one resumes.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class NurseRightBreastClickListener implements View.OnClickListener {
    final ActivityNurse activity;

    NurseRightBreastClickListener(ActivityNurse activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shows the play image on the "both" button; its false return clears bothActive.
        activity.bothActive = ActivityUtils.showPlayButton(activity.bothButton);

        if (activity.rightTimer.running) {
            activity.rightTimer.running = ActivityUtils.stopTimer(activity.rightChronometer, activity.rightButton,
                    activity.findViewById(R.id.rightBreast), activity.rightTimer);
            activity.side = 1;
        } else {
            // The left timer is stopped first, so a switch from left to right ends the left count.
            // Side is not set on this path.
            if (activity.leftTimer.running) {
                activity.leftTimer.running = ActivityUtils.stopTimer(activity.leftChronometer, activity.leftButton,
                        activity.findViewById(R.id.leftBreast), activity.leftTimer);
            }
            activity.rightTimer.running = ActivityUtils.resumeTimer(activity.rightChronometer, activity.rightButton,
                    activity.findViewById(R.id.rightBreast), activity.rightTimer);
        }
    }
}
