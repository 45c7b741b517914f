/*
 * Toggles the left-side nursing timer. A running left timer is stopped and side becomes 0;
 * otherwise the right timer is stopped if it is running and the left one resumes.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class NurseLeftBreastClickListener implements View.OnClickListener {
    final ActivityNurse activity;

    NurseLeftBreastClickListener(ActivityNurse activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shows the play image on the "both" button; its false return clears bothActive.
        activity.bothActive = ActivityUtils.showPlayButton(activity.bothButton);

        if (activity.leftTimer.running) {
            activity.leftTimer.running = ActivityUtils.stopTimer(activity.leftChronometer, activity.leftButton,
                    activity.findViewById(R.id.leftBreast), activity.leftTimer);
            activity.side = 0;
        } else {
            // The right timer is stopped first, so a switch from right to left ends the right
            // count. Side is not set on this path.
            if (activity.rightTimer.running) {
                activity.rightTimer.running = ActivityUtils.stopTimer(activity.rightChronometer, activity.rightButton,
                        activity.findViewById(R.id.rightBreast), activity.rightTimer);
            }
            activity.leftTimer.running = ActivityUtils.resumeTimer(activity.leftChronometer, activity.leftButton,
                    activity.findViewById(R.id.leftBreast), activity.leftTimer);
        }
    }
}
