/*
 * Click handler on the main screen that passes the tap to ActivityMain.showTools and keeps no
 * state of its own.
 */
package com.jalbemex.babylog;

import android.view.View;

class MainShowToolsClickListener implements View.OnClickListener {
    final ActivityMain activity;

    MainShowToolsClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    /**
     * Re-shows the tools bar.
     */
    public void onClick(View v) {
        activity.showTools();
    }
}
