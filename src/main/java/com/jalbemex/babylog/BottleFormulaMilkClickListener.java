/*
 * Opens a number dialog for this feed's formula amount, prefilled with the shown formula text.
 * Where the max dialog passes maxPickerValue, this one passes the formula maximum.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class BottleFormulaMilkClickListener implements View.OnClickListener {
    final ActivityBottle owner;

    BottleFormulaMilkClickListener(ActivityBottle activityBottle) {
        owner = activityBottle;
    }


    @Override
    public void onClick(View v) {
        owner.editing = false;
        owner.motherMode = false;
        ActivityUtils.showNumberEditDialog(owner.getString(R.string.set_formula_milk_value), owner, owner.curFormulaView.getText().toString(), owner, owner.settings.maxFormula, owner.settings.volumeUnit, owner.settings);
    }
}
