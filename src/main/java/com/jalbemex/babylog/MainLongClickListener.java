package com.jalbemex.babylog;

import android.view.View;

/**
 * Long press on an action button: opens the editor of the action buttons.
 */
class MainLongClickListener implements View.OnLongClickListener {
    final ActivityMain activity;

    MainLongClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.startCustomToolbar();
        return true;
    }
}
