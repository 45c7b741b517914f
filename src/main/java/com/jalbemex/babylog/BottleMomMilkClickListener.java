/*
 * Opens a number dialog for this feed's mother's milk amount, prefilled with the shown text. Where
 * the max dialog passes maxPickerValue, this one passes the mother's maximum.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class BottleMomMilkClickListener implements View.OnClickListener {
    final ActivityBottle owner;

    BottleMomMilkClickListener(ActivityBottle activityBottle) {
        owner = activityBottle;
    }


    @Override
    public void onClick(View v) {
        owner.editing = false;
        owner.motherMode = true;
        ActivityUtils.showNumberEditDialog(owner.getString(R.string.set_mom_milk_value), owner, owner.curMotherView.getText().toString(), owner, owner.settings.maxMother, owner.settings.volumeUnit, owner.settings);
    }
}
