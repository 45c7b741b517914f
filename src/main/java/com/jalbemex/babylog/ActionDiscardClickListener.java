package com.jalbemex.babylog;

import android.view.View;

class ActionDiscardClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionDiscardClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Discards the entry, as Back does.
        activity.confirmCancel();
    }
}
