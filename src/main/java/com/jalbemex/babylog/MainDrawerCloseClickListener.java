/*
 * On click, opens the configuration screen and then closes the navigation drawer. When largeDevice
 * is set, the drawer is left as it is.
 */
package com.jalbemex.babylog;

import android.view.View;

class MainDrawerCloseClickListener implements View.OnClickListener {
    final ActivityMain activity;

    MainDrawerCloseClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openConfig();
        if (!activity.largeDevice) {
            activity.drawerLayout.closeDrawer(activity.navigationView);
        }
    }
}
