/*
 * Animates the pressed button, switches the list between GONE and VISIBLE, then calls toggleGraph.
 * Because toggleGraph reads the new visibility, swapping these two steps would reverse the result.
 */
package com.jalbemex.babylog;

import android.view.View;

class GraphToggleClickListener implements View.OnClickListener {
    final BabyStatsFragment fragment;

    GraphToggleClickListener(BabyStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(fragment.activity.buttonAnimation);

        fragment.listView.setVisibility(fragment.listView.isShown() ? View.GONE : View.VISIBLE);
        fragment.toggleGraph();
    }
}
