/*
 * On click, opens the configuration screen and closes the navigation drawer, unless the activity
 * is flagged as a large device.
 */
package com.jalbemex.babylog;

import android.view.View;

class MainDrawerCloseAltClickListener implements View.OnClickListener {
    final ActivityMain activity;

    MainDrawerCloseAltClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openConfig();
        if (!activity.largeDevice) {
            activity.drawerLayout.closeDrawer(activity.navigationView);
        }
    }
}
