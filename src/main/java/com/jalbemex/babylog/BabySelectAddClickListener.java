/*
 * Add-baby button handler that shows a confirm dialog in the current theme. The dialog listener is
 * given this handler and reaches the activity through its owner field.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class BabySelectAddClickListener implements View.OnClickListener {
    final ActivityBabySelect owner;

    BabySelectAddClickListener(ActivityBabySelect activityBabySelect) {
        owner = activityBabySelect;
    }


    @Override
    public void onClick(View v) {
        DialogHelper.createConfirmDialog(owner, R.string.add_baby, ResourceIdArrays.themeStyleIds[owner.settings.themeIndex], new BabySelectAddDialogListener(this)).show();
    }
}
