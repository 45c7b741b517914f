/*
 * Drawer toggle for the main screen that hides the tools whenever the drawer finishes opening.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final ActivityMain activity;

    MainDrawerToggle(ActivityMain activity, Activity hostActivity, DrawerLayout drawerLayout, int open, int close) {
        super(hostActivity, drawerLayout, open, close);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The base call runs first, so the toggle's own open-state handling happens before the
        // tools are hidden.
        super.onDrawerOpened(drawerView);
        activity.hideTools();
    }
}
