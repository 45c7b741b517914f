/*
 * Opens the number dialog for weight, prefilled with the text shown, after storing 1 in
 * editedField. It passes 3 where the length and head dialogs pass 2.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class MeasureWeightClickListener implements View.OnClickListener {
    final ActivityMeasure activity;

    MeasureWeightClickListener(ActivityMeasure activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.editedField = 1;
        ActivityUtils.showNumberEditDialog(activity.getString(R.string.weight), activity, activity.weightView.getText().toString(),
                activity, 99f, 3, activity.settings);
    }
}
