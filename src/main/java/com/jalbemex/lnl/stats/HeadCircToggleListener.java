/*
 * Toggles the head circumference reference curves. Each click flips referenceShown, updates the
 * button background to match, and applies the change to the current activity.chart without
 * re-rendering.
 */
package com.jalbemex.lnl.stats;

import android.view.View;

import com.jalbemex.babylog.R;

class HeadCircToggleListener implements View.OnClickListener {

    final HeadCircStats owner;

    HeadCircToggleListener(HeadCircStats owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.referenceShown = !owner.referenceShown;
        owner.activity.referenceButton.setBackgroundResource(owner.showReference() ? R.drawable.back_meas : R.drawable.back_conf);
        owner.activity.chart.setReferenceVisible(owner.referenceShown);
    }
}
