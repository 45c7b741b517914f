package com.jalbemex.babylog;

import android.view.View;

class MainShowClickListener implements View.OnClickListener {
    final ActivityMain activity;

    MainShowClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    /**
     * Re-shows the tools bar.
     */
    public void onClick(View v) {
        activity.showTools();
    }
}
