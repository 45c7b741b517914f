/*
 * Marks the left side as selected in leftSideSelected, then opens the number dialog prefilled with
 * the left value. The dialog uses maxPickerValue and the volume unit from settings.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class PumpLeftQtyClickListener implements View.OnClickListener {
    final ActivityPump activity;

    PumpLeftQtyClickListener(ActivityPump activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.leftSideSelected = true;
        ActivityUtils.showNumberEditDialog(activity.getString(R.string.set_left_breast_qty), activity,
                activity.leftValue.getText().toString(), activity, activity.maxPickerValue(),
                activity.settings.volumeUnit, activity.settings);
    }
}
