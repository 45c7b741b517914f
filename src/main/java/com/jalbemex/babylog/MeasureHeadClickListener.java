/*
 * Opens the number dialog for head circumference, prefilled with the text shown. Before that it
 * stores 2 in editedField; length uses 0 and weight uses 1.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class MeasureHeadClickListener implements View.OnClickListener {
    final ActivityMeasure activity;

    MeasureHeadClickListener(ActivityMeasure activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.editedField = 2;
        ActivityUtils.showNumberEditDialog(activity.getString(R.string.head_circ), activity, activity.headCircView.getText().toString(),
                activity, 99f, 2, activity.settings);
    }
}
