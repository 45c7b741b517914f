/*
 * Opens a number dialog for the mother's milk maximum, prefilled with the formatted current
 * maximum. The flags are set first, so they describe the value this dialog edits: a maximum on the
 * mother's side.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class BottleMomMaxClickListener implements View.OnClickListener {
    final ActivityBottle owner;

    BottleMomMaxClickListener(ActivityBottle activityBottle) {
        owner = activityBottle;
    }


    @Override
    public void onClick(View v) {
        owner.editing = true;
        owner.motherMode = true;
        ActivityUtils.showNumberEditDialog(owner.getString(R.string.set_mom_max), owner, ActivityUtils.formatNumber(owner.settings.maxMother, owner.settings.volumeUnit), owner, owner.maxPickerValue(), owner.settings.volumeUnit, owner.settings);
    }
}
