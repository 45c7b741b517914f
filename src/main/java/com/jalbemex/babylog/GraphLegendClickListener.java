/*
 * On a click, passes the activity and its theme style to AlertDialog.Builder, then, through its chained calls, a
 * DialogHelper header view titled graph_legend and scaled by the display density, the fragment's
 * legendText, and close with a null listener.
 */
package com.jalbemex.babylog;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class GraphLegendClickListener implements View.OnClickListener {
    final BabyStatsFragment fragment;

    GraphLegendClickListener(BabyStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(fragment.activity,
                ResourceIdArrays.themeStyleIds[fragment.activity.settings.themeIndex])
                .setCustomTitle(DialogHelper.createHeaderView(fragment.activity, fragment.getString(R.string.graph_legend),
                        fragment.getResources().getDisplayMetrics().density))
                .setMessage(fragment.legendText())
                .setPositiveButton(R.string.close, null).show();
    }
}
