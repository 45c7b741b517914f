/*
 * Opens the custom baby screen with request code 994 when the baby count is anything other than
 * one. With exactly one baby it shows a themed message instead.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.view.View;

import com.jalbemex.lnl.tools.ActivityCustomBaby;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class BabySelectCustomClickListener implements View.OnClickListener {
    final ActivityBabySelect owner;

    BabySelectCustomClickListener(ActivityBabySelect activityBabySelect) {
        owner = activityBabySelect;
    }


    @Override
    public void onClick(View v) {
        if (owner.settings.babyCount == 1) {
            DialogHelper.showMessageDialog(owner, ResourceIdArrays.themeStyleIds[owner.settings.themeIndex], R.string.function_available);
        } else {
            Intent intent = new Intent(owner, ActivityCustomBaby.class);
            owner.startActivityForResult(intent, 994);
        }
    }
}
