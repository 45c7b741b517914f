/*
 * Opens a number dialog for the maximum formula amount, prefilled with the formatted current
 * maximum. The flags are set first, so they describe the value this dialog edits: a maximum, not
 * the mother's side.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class BottleFormulaMaxClickListener implements View.OnClickListener {
    final ActivityBottle owner;

    BottleFormulaMaxClickListener(ActivityBottle activityBottle) {
        owner = activityBottle;
    }


    @Override
    public void onClick(View v) {
        owner.editing = true;
        owner.motherMode = false;
        ActivityUtils.showNumberEditDialog(owner.getString(R.string.set_formula_max), owner, ActivityUtils.formatNumber(owner.settings.maxFormula, owner.settings.volumeUnit), owner, owner.maxPickerValue(), owner.settings.volumeUnit, owner.settings);
    }
}
