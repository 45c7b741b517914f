/*
 * Opens the number dialog for length, prefilled with the text shown, after storing 0 in
 * editedField. It passes 999 where the weight and head dialogs pass 99.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class MeasureLengthClickListener implements View.OnClickListener {
    final ActivityMeasure activity;

    MeasureLengthClickListener(ActivityMeasure activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.editedField = 0;
        ActivityUtils.showNumberEditDialog(activity.getString(R.string.length), activity, activity.lengthView.getText().toString(),
                activity, 999f, 2, activity.settings);
    }
}
